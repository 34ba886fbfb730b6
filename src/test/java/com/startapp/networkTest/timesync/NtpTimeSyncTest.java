/*
 * Two Robolectric tests of the time sync. One drives NtpTimeSync through its states in a fixed
 * zone: device time while no server answers, NTP once retries are allowed again, then a location
 * fix. The other checks NtpClient against the same small server. The server runs on a daemon
 * thread until its socket is closed, while runSync and looper idling move the background work and
 * the simulated clock along.
 */
package com.startapp.networkTest.timesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.startapp.networkTest.ComponentRegistry;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The network test's clock, reached through ComponentRegistry. The NTP pool's name points at
 * this machine (src/test/resources/hosts), where a small SNTP server answers on port 123.
 */
@RunWith(RobolectricTestRunner.class)
public class NtpTimeSyncTest {

    /** The time that the test's SNTP server gives: 2033-05-18 03:33:20 UTC. */
    private static final long SERVER_TIME = 2000000000000L;

    /** Answers every SNTP request on 127.0.0.1:123 with SERVER_TIME, until closed. */
    private static DatagramSocket startSntpServer() throws Exception {
        // Binds port 123 on the loopback address, where the client's request arrives.
        DatagramSocket socket = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(new byte[48], 48);
                    socket.receive(packet);
                    byte[] answer = new byte[48];
                    answer[0] = 0x1C; // version 3, mode 4 (server)
                    answer[1] = 2; // stratum
                    // 2000000000000 ms is 2000000000 s. Adding 2208988800 gives 4208988800, which
                    // still fits in the 32 unsigned bits of an NTP seconds field.
                    long seconds = SERVER_TIME / 1000 + 2208988800L;
                    // SERVER_TIME is a whole second, so the fraction is 0.
                    long fraction = (SERVER_TIME % 1000) * 0x100000000L / 1000;
                    for (int i = 0; i < 4; i++) {
                        // The receive and transmit stamps are equal, so the client counts no time
                        // spent inside the server.
                        answer[32 + i] = answer[40 + i] = (byte) (seconds >> (24 - 8 * i));
                        answer[36 + i] = answer[44 + i] = (byte) (fraction >> (24 - 8 * i));
                    }
                    // Replies to whatever address and port the request came from.
                    socket.send(new DatagramPacket(answer, 48, packet.getSocketAddress()));
                }
            } catch (Exception closed) {
                // the test closed the socket
            }
        });
        thread.setDaemon(true);
        thread.start();
        return socket;
    }

    /** Lets the background sync and its completion on the main thread run. */
    private static void runSync() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // The sleep gives the background thread time to run, and the idle then runs what it
            // posted to the main thread. Ten rounds take at least 500 ms.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void clockTurnsFromDeviceToNtpToNewerLocation() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kabul is +04:30 all year, so the expected suffix and offset do not depend on the
        // date.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kabul"));
        try {
            // Nothing answers yet at the pool's address, so the first sync fails.
            TimeInfo info = NtpTimeSync.getTimeInfo();
            runSync();
            assertEquals(TimeSources.DEVICE, info.TimeSource);
            assertFalse(info.IsSynced);
            ZonedDateTime time = Instant.ofEpochMilli(info.TimestampMillis).atZone(ZoneId.of("Asia/Kabul"));
            // The expected text is built with java.time, independently of the code under test.
            String tableau = String.format("%04d-%02d-%02d %02d:%02d:%02d.%03d", time.getYear(), time.getMonthValue(),
                    time.getDayOfMonth(), time.getHour(), time.getMinute(), time.getSecond(), time.getNano() / 1000000);
            assertEquals(tableau, info.TimestampTableau);
            assertEquals(tableau.replace(' ', 'T') + "+04:30", info.TimestampDateTime);
            // +04:30 is 270 minutes, that is 4.5 hours.
            assertEquals(4.5f, info.TimestampOffset, 0f);
            assertEquals(time.getYear(), info.year);
            assertEquals(time.getMonthValue(), info.month);
            assertEquals(time.getDayOfMonth(), info.day);
            assertEquals(time.getHour(), info.hour);
            assertEquals(time.getMinute(), info.minute);
            assertEquals(time.getSecond(), info.second);
            assertEquals(time.getNano() / 1000000, info.millisecond);

            // A failed request holds retries back for 30 s; after that the next call syncs.
            try (DatagramSocket server = startSntpServer()) {
                // 20 s after the failure, so this call falls inside the hold and the source must
                // stay DEVICE.
                ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
                NtpTimeSync.getTimeInfo();
                runSync();
                assertEquals(TimeSources.DEVICE, NtpTimeSync.getTimeInfo().TimeSource);
                // 11 more seconds make 31, past the hold, so this call reaches the server.
                ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
                NtpTimeSync.getTimeInfo();
                runSync();
            }
            // The server is closed by now. 2 s of looper time later, the estimate should be
            // SERVER_TIME + 2000, within 1000 ms.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            info = NtpTimeSync.getTimeInfo();
            assertEquals(TimeSources.NTP, info.TimeSource);
            assertTrue(info.IsSynced);
            assertEquals(2000, info.MillisSinceLastSync, 1000);
            assertEquals(SERVER_TIME + 2000, info.TimestampMillis, 1000);
            // Drift is device time minus estimated time.
            assertEquals(System.currentTimeMillis() - info.TimestampMillis, info.DeviceDriftMillis, 1000);

            // A newer location fix wins over the NTP sync.
            Location fix = new Location("gps");
            // The fix is one hour after the server's time.
            fix.setTime(SERVER_TIME + 3600000);
            ComponentRegistry.getTimeSync().updateFromLocation(fix);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            info = NtpTimeSync.getTimeInfo();
            assertEquals(TimeSources.LOCATION, info.TimeSource);
            // Exact: the fix's time plus the 5000 ms of looper time since it arrived.
            assertEquals(SERVER_TIME + 3605000, info.TimestampMillis);
            assertEquals(5000, info.MillisSinceLastSync);
            assertEquals(System.currentTimeMillis() - info.TimestampMillis, info.DeviceDriftMillis, 1000);
            assertEquals(info.TimestampMillis, NtpTimeSync.getCurrentTimeMillis());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void ntpClientReadsServerTimeAndFailsWhenNothingAnswers() throws Exception {
        NtpClient client = new NtpClient();
        // With no server yet, the request fails, either through an unreachable port or the
        // timeout.
        assertFalse(client.requestTime("localhost"));
        try (DatagramSocket server = startSntpServer()) {
            assertTrue(client.requestTime("localhost"));
            // The tolerance covers the half round trip added on the loopback.
            assertEquals(SERVER_TIME, client.getNtpTime(), 1000);
        }
    }
}
