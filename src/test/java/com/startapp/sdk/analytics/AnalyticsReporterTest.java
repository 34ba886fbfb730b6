/*
 * Runs the SDK's start-up reporting against a local HTTP server that binds the host, port and path
 * named in the manifest's info-events metadata and keeps each posted JSON body. Each test starts
 * reporting, either through StartAppSDK.init or by building an AnalyticsReporter directly. It then
 * polls until the expected number of events of a name has arrived and checks their fields and the
 * last-report time stored in shared preferences. The reply status is a field shared with the
 * server thread, which tests switch to make a send fail.
 */
package com.startapp.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.infoevents.InfoEvent;
import com.startapp.sdk.adsbase.remoteconfig.AnalyticsReporterConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's start-up reports, through StartAppSDK.init, against a server on this machine at the
 * info-events address of the app's manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {

    private static final String LAST_REPORT_TIME = "5bd03adca4174bfb";

    /**
     * The server's handler threads append while the test thread iterates in count, so a
     * copy-on-write list avoids concurrent-modification failures.
     */
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread writes it and the server's handler thread reads it for each
     * reply.
     */
    private volatile int status = 200;
    private HttpServer server;
    private Application app;
    private SharedPreferences preferences;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        preferences = app.getSharedPreferences("com.startapp.sdk", 0);
        URL address = new URL(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString(InfoEvent.ADDRESS_KEY));
        // Backlog 0 lets the system choose its default queue length; because @Before runs per
        // test, each test rebinds the same port after the previous test's stop.
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext(address.getPath(), exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                events.add(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                // org.json's JSONException is checked, so it is rethrown unchecked; a body that
                // does not parse leaves the handler before any status is sent.
                throw new RuntimeException(e);
            }
            // A length of -1 sends headers saying there is no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Zero seconds of grace, so exchanges still in progress are cut off and the port is freed
        // for the next test.
        server.stop(0);
    }

    private int count(String name) {
        int n = 0;
        for (JSONObject event : events) {
            n += event.optString("name").equals(name) ? 1 : 0;
        }
        return n;
    }

    /** Waits until the server has had the given number of events of that name, then a little more. */
    private void awaitEvents(String name, int n) throws InterruptedException {
        // At most 100 polls of 50 ms, about five seconds. The exact-count assert then also fails
        // if more events arrived than expected. The trailing sleep lets in-flight sends, and the
        // preference write after them, finish before the caller checks state.
        for (int i = 0; i < 100 && count(name) < n; i++) {
            Thread.sleep(50);
        }
        assertEquals(n, count(name));
        Thread.sleep(300);
    }

    @Test
    public void firstStartReportsInitializationAndLibraryStatusAndStoresTime() throws Exception {
        long before = System.currentTimeMillis();
        StartAppSDK.init(app, "YOUR_STARTAPP_APP_ID", true);
        awaitEvents("initialize", 1);
        awaitEvents("AR.lp", 1);
        for (JSONObject event : events) {
            assertEquals("GENERAL", event.getString("category"));
            if (event.getString("name").equals("initialize")) {
                assertEquals("cnt=1,aar=2,mds=1", event.getString("extra"));
            } else {
                assertTrue(event.getString("extra").endsWith(", appCode: 1, appVersion: 1.0"));
            }
        }
        // The stored time must be no earlier than the moment just before init, proving this run
        // wrote it.
        assertTrue(preferences.getLong(LAST_REPORT_TIME, 0) >= before);
    }

    @Test
    public void secondStartWithinIntervalReportsNoInitialization() throws Exception {
        StartAppSDK.init(app, "YOUR_STARTAPP_APP_ID", true);
        awaitEvents("AR.lp", 1);
        StartAppSDK.init(app, "YOUR_STARTAPP_APP_ID", true);
        // The second start still produces a library-status event, so waiting for two of them shows
        // its reporting has run before initialize is counted.
        awaitEvents("AR.lp", 2);
        assertEquals(1, count("initialize"));
    }

    @Test
    public void failedSendStoresNoTimeSoNextStartSendsAgain() throws Exception {
        // With every reply 500, the initialize event still reaches the server but no report time
        // is stored.
        status = 500;
        StartAppSDK.init(app, "YOUR_STARTAPP_APP_ID", true);
        awaitEvents("initialize", 1);
        assertFalse(preferences.contains(LAST_REPORT_TIME));
        status = 200;
        StartAppSDK.init(app, "YOUR_STARTAPP_APP_ID", true);
        awaitEvents("initialize", 2);
        assertTrue(preferences.contains(LAST_REPORT_TIME));
    }

    @Test
    public void libraryStatusNotReportedWhenFlagIsClear() throws Exception {
        // Returning no flags clears whichever bit gates the library-status event.
        AnalyticsReporterConfig flagClear = new AnalyticsReporterConfig() {
            @Override
            public int getFlags() {
                return 0;
            }
        };
        new AnalyticsReporter(app, preferences, AsyncTask.THREAD_POOL_EXECUTOR, () -> flagClear).reportInitialization(1);
        awaitEvents("initialize", 1);
        assertEquals(0, count("AR.lp"));
    }
}
