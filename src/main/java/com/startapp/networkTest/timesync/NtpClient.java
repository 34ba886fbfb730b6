/*
 * Sends one SNTP client request over UDP, checks the answer, and turns the server's transmit stamp
 * into milliseconds since 1970, corrected by half the network delay. requestTime stores the result
 * in ntpTime, which getNtpTime reads afterwards. A failed request leaves the last stored value in
 * place, which is 0 before any success.
 */
package com.startapp.networkTest.timesync;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A simple SNTP client (RFC 4330).
 */
public class NtpClient {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int TIMEOUT_MILLIS = 5000;
    /**
     * Seconds from 1900, where NTP time starts, to 1970.
     */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private long ntpTime;

    /**
     * Asks the host for the time.
     *
     * @return true on a valid answer, false on any failure
     */
    public boolean requestTime(String host) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MILLIS);
            // Connected, so that a closed port is reported at once instead of timing out.
            socket.connect(InetAddress.getByName(host), NTP_PORT);
            // The same buffer holds the request and then the answer, so after receive every field
            // read below is the server's.
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // Leap indicator 0, version 3, mode 3 (client).
            buffer[0] = 0x1B;
            long requestNanos = System.nanoTime();
            socket.send(new DatagramPacket(buffer, buffer.length));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            // Measured with nanoTime, which clock changes cannot move. For example, 80000000 ns
            // becomes 80 ms.
            long roundTripMillis = (System.nanoTime() - requestNanos) / 1000000;

            int leap = (buffer[0] >> 6) & 0x3;
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // Rejects a short packet, leap 3 (clock not synchronized), any mode other than server
            // or broadcast, stratum 0 or above 15, and an empty transmit stamp.
            if (response.getLength() < NTP_PACKET_SIZE || leap == 3 || (mode != 4 && mode != 5)
                    || stratum < 1 || stratum > 15 || transmitTime == 0) {
                return false;
            }
            // The time the server spent between receiving and answering is not part of the trip.
            long serverMillis = transmitTime - receiveTime;
            // With a 100 ms trip and 20 ms spent inside the server, the answer took (100 - 20) / 2
            // = 40 ms to come back, so 40 is added to the transmit stamp.
            ntpTime = transmitTime + (roundTripMillis - serverMillis) / 2;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return the server's time, in milliseconds since 1970, at the moment its answer arrived
     */
    public long getNtpTime() {
        return ntpTime;
    }

    /**
     * Reads a 64-bit NTP timestamp (seconds since 1900, then the fraction) as milliseconds since
     * 1970; 0 stays 0.
     */
    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (buffer[offset + i] & 0xff);
            fraction = (fraction << 8) | (buffer[offset + 4 + i] & 0xff);
        }
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // For example, seconds 4208988800 and fraction 0x80000000 give (4208988800 - 2208988800) *
        // 1000 + 500 = 2000000000500. The product fraction * 1000 stays far inside the long range.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }
}
