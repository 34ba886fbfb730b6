package com.startapp.networkTest.timesync;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.startapp.networkTest.ComponentRegistry;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.threads.ThreadPools;
import com.startapp.networkTest.utils.time.DateTimeFields;
import com.startapp.networkTest.utils.time.TimestampFormatter;

import java.util.TimeZone;

public class NtpTimeSync {

    private static final String logTag = NtpTimeSync.class.getSimpleName();
    private boolean syncInProgress = false;

    // Written after the fields they guard and read before them, so a reader on another thread
    // sees the time and uptime of the sync the flag announces.
    private volatile boolean hasNtpSync = false;
    private volatile boolean hasLocationSync = false;

    // NTP
    private NtpClient ntpClient;
    private long lastNtpSyncElapsed = -1; // elapsedRealtime
    private long lastFailedSyncElapsed; // elapsedRealtime
    private long ntpTimeMillis = -1;

    // LocationService
    private long locationFixElapsed = -1; // elapsedRealtime
    private long locationTimeMillis = -1;

    public NtpTimeSync() {
        ntpClient = new NtpClient();
        if (ComponentRegistry.getSettings().isTimeSyncEnabled()) {
            startSync();
        }
    }

    /**
     * On API levels from Honeycomb on, plain execute() runs tasks one at a time on a shared serial
     * queue, so the sync task is handed to the app's thread pool instead.
     */
    private void startSync() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new NtpSyncTask().execute();
        } else {
            new NtpSyncTask().executeOnExecutor(ThreadPools.getInstance().getExecutor());
        }
    }

    private void syncIfStale() {
        if (ComponentRegistry.getSettings().isTimeSyncEnabled()) {
            // A failed request blocks new attempts for 30 seconds. lastFailedSyncElapsed starts at
            // 0, so no sync starts here until the device has been up for more than 30 seconds.
            if (!syncInProgress && (SystemClock.elapsedRealtime() - lastFailedSyncElapsed) > 30000) {
                startSync();
            }
        }
    }

    /**
     * Returns various time info. The time is estimated from the last location or NTP
     * sync plus the elapsed device uptime, or taken from the device clock if no sync
     * has happened yet.
     *
     * @return TimeInfo
     */
    public static TimeInfo getTimeInfo() {
        NtpTimeSync instance = ComponentRegistry.getTimeSync();

        long calculatedTimeMillis;

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.IsSynced = instance.hasNtpSync || instance.hasLocationSync;

        // A location fix is preferred only when it is newer than the last NTP sync.
        // lastNtpSyncElapsed starts at -1, so any fix beats a missing NTP sync.
        if (instance.hasLocationSync && instance.locationFixElapsed > instance.lastNtpSyncElapsed) {
            calculatedTimeMillis = SystemClock.elapsedRealtime() - instance.locationFixElapsed + instance.locationTimeMillis;
            // A positive drift means the device clock is ahead of the estimated time.
            timeInfo.DeviceDriftMillis = System.currentTimeMillis() - calculatedTimeMillis;
            timeInfo.MillisSinceLastSync = calculatedTimeMillis - instance.locationTimeMillis;
            timeInfo.TimeSource = TimeSources.LOCATION;
            // A new NTP sync is requested once the last one is more than 8 hours old (28,800,000
            // ms). With no NTP sync at all, this condition is always true.
            if ((SystemClock.elapsedRealtime() - instance.lastNtpSyncElapsed) > (1000 * 60 * 60 * 8)) {
                instance.syncIfStale();
            }
        } else if (instance.hasNtpSync) {
            if ((SystemClock.elapsedRealtime() - instance.lastNtpSyncElapsed) > (1000 * 60 * 60 * 8)) {
                instance.syncIfStale();
            }
            // The estimate is the sync time plus the uptime elapsed since then. For example, a
            // sync at elapsed 1,000,000 returning 1,700,000,000,000 gives 1,700,000,060,000 at
            // elapsed 1,060,000.
            calculatedTimeMillis = SystemClock.elapsedRealtime() - instance.lastNtpSyncElapsed + instance.ntpTimeMillis;
            timeInfo.DeviceDriftMillis = System.currentTimeMillis() - calculatedTimeMillis;
            timeInfo.MillisSinceLastSync = calculatedTimeMillis - instance.ntpTimeMillis;
            timeInfo.TimeSource = TimeSources.NTP;
        } else {
            instance.syncIfStale();
            calculatedTimeMillis = System.currentTimeMillis();
            timeInfo.TimeSource = TimeSources.DEVICE;
        }

        timeInfo.TimestampTableau = TimestampFormatter.formatTableau(calculatedTimeMillis);
        timeInfo.TimestampDateTime = TimestampFormatter.formatDateTime(calculatedTimeMillis);

        // The zone offset is converted to fractional hours, so 19,800,000 ms gives 5.5.
        timeInfo.TimestampOffset = (TimeZone.getDefault().getOffset(calculatedTimeMillis) / 1000f) / 60 / 60;
        timeInfo.TimestampMillis = calculatedTimeMillis;

        DateTimeFields fields = TimestampFormatter.toFields(calculatedTimeMillis);
        timeInfo.year = fields.year;
        timeInfo.month = fields.month;
        timeInfo.day = fields.day;
        timeInfo.hour = fields.hour;
        timeInfo.minute = fields.minute;
        timeInfo.second = fields.second;
        timeInfo.millisecond = fields.millisecond;

        return timeInfo;
    }

    /**
     * Returns the current time. The time is estimated from the last location or NTP
     * sync plus the elapsed device uptime, or taken from the device clock if no sync
     * has happened yet.
     *
     * @return current time in milliseconds
     */
    public static long getCurrentTimeMillis() {
        NtpTimeSync instance = ComponentRegistry.getTimeSync();

        long calculatedTimeMillis;

        if (instance.hasLocationSync && instance.locationFixElapsed > instance.lastNtpSyncElapsed) {
            if ((SystemClock.elapsedRealtime() - instance.lastNtpSyncElapsed) > (1000 * 60 * 60 * 8)) {
                instance.syncIfStale();
            }
            calculatedTimeMillis = SystemClock.elapsedRealtime() - instance.locationFixElapsed + instance.locationTimeMillis;
        } else if (instance.hasNtpSync) {
            if ((SystemClock.elapsedRealtime() - instance.lastNtpSyncElapsed) > (1000 * 60 * 60 * 8)) {
                instance.syncIfStale();
            }
            calculatedTimeMillis = SystemClock.elapsedRealtime() - instance.lastNtpSyncElapsed + instance.ntpTimeMillis;
        } else {
            // Without any sync the device clock is used, and each call may start a sync.
            instance.syncIfStale();
            calculatedTimeMillis = System.currentTimeMillis();
        }

        return calculatedTimeMillis;
    }

    /**
     * Update time from location service
     *
     * @param location location fix whose time is used
     */
    public final void updateFromLocation(Location location) {
        // The fix's own timestamp is paired with the uptime at the moment of this call.
        locationTimeMillis = location.getTime();
        locationFixElapsed = SystemClock.elapsedRealtime();
        hasLocationSync = true;
    }

    /**
     * AsyncTask for updating the time from an ntp server.
     */

    final class NtpSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String server = "0.de.pool.ntp.org";

                if (ntpClient.requestTime(server)) {

                    long ntpTime = ntpClient.getNtpTime();

                    // Sanity check for the ntp response
                    if (ntpTime > 1458564533202L && ntpTime < 3468524400000L) {
                        // Times outside the fixed window are dropped without counting as a
                        // failure, so the 30-second retry delay does not apply to them.
                        lastNtpSyncElapsed = SystemClock.elapsedRealtime();
                        ntpTimeMillis = ntpTime;
                        hasNtpSync = true;
                    }
                } else {
                    // Only a false result counts as a failure. Exceptions are swallowed without
                    // updating this timestamp.
                    lastFailedSyncElapsed = SystemClock.elapsedRealtime();
                }
            } catch (Exception exception) {
                // sync errors are ignored
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            syncInProgress = false;
        }

        @Override
        protected void onPreExecute() {
            // The flag is set and cleared on the main thread around the background work, so
            // syncIfStale does not start a second task while one is running.
            syncInProgress = true;
        }
    }
}
