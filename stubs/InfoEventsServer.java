/*
 * Stand-in for the ad network's info-events endpoint, which can't be had here: a small HTTP
 * server on this machine that prints each event posted to it and answers 200. The app's manifest
 * points the SDK's InfoEvent at http://localhost:8765/infoevents.
 *
 * Start it before the app: java stubs/InfoEventsServer.java [port]
 */

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class InfoEventsServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/infoevents", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                System.out.println("event: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("info-events stand-in listening on http://localhost:" + port + "/infoevents");
    }
}
