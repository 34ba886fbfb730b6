/*
 * Sends two kinds of "initialize"-time analytics events. The interval report is sent only when the
 * configured number of minutes has passed since the last successful send, whose time is kept in
 * shared preferences. The library-status report runs on the executor, and only for instances
 * picked by random sampling at construction whose current config has the status flag set. The
 * config is read again on each call, so interval and flags can change between calls, but the
 * sampling choice cannot.
 */
package com.startapp.sdk.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.startapp.common.info.AppInfo;
import com.startapp.sdk.adsbase.infoevents.InfoEventCategory;
import com.startapp.sdk.adsbase.infoevents.InfoEvent;
import com.startapp.sdk.adsbase.util.ConfigProvider;
import com.startapp.sdk.adsbase.util.SdkUtils;
import com.startapp.sdk.adsbase.remoteconfig.AnalyticsReporterConfig;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public final class AnalyticsReporter {

    /**
     * The three class names checked are each built as prefix + library name + suffix; the bare
     * library names also label the results in the extra text. The preferences key holds the
     * wall-clock time of the last successful interval report.
     */
    private static final String
            LIBRARY_PREFIX = SdkUtils.decodeString(
                    new int[]{71, 13, -10, 14, -3, -6, -5, -54, 66, -11, 13, -5, -4, 10, 0, -10, 6, -1, -64, 19, 2, 0, 2, 14, 0, 12}),
            FIRST_LIBRARY = SdkUtils.decodeString(new int[]{66, 3, 5, -9}),
            LIBRARY_SUFFIX = SdkUtils.decodeString(new int[]{86, -19, 3, -12, -2, 19, -11, 6, -1}),
            SECOND_LIBRARY = SdkUtils.decodeString(new int[]{61, 12, -14, 17, 1, -14}),
            THIRD_LIBRARY = SdkUtils.decodeString(new int[]{56, -1, 2, 8, -4, 11, -3, 6, -7, -10}),
            PREF_LAST_REPORT_TIME = "5bd03adca4174bfb";

    /**
     * Used when no config is available: 480 minutes is 8 hours between interval reports.
     */
    private final int DEFAULT_REPORT_INTERVAL_MINUTES = 480;
    private final double DEFAULT_SAMPLE = 0.0;

    private final int FLAG_LIBRARY_STATUS = 1;

    //---- fields

    @NonNull
    protected final SharedPreferences preferences;

    @NonNull
    private final Context context;
    @NonNull
    private final Executor executor;
    /**
     * Incremented only when an interval report is built, so "cnt" counts this instance's reports,
     * not its calls.
     */
    @NonNull
    private final AtomicInteger callCounter = new AtomicInteger(0);
    private final boolean sampled;
    @NonNull
    private final ConfigProvider<AnalyticsReporterConfig> configProvider;

    public AnalyticsReporter(@NonNull Context context,
                             @NonNull SharedPreferences preferences,
                             @NonNull Executor executor,
                             @NonNull ConfigProvider<AnalyticsReporterConfig> configProvider) {
        this.context = context;
        this.preferences = preferences;
        this.executor = executor;
        this.configProvider = configProvider;
        AnalyticsReporterConfig config = this.configProvider.get();
        // The rate is clamped to [0, 1] and compared with Math.random(), which lies in [0, 1). A
        // rate of 0 is never sampled, 1 is always sampled, and 0.25 is sampled about a quarter of
        // the time. A null config means never.
        sampled = config != null
                && Math.random() < Math.min(Math.max(DEFAULT_SAMPLE, config.getSamplingRate()), 1.0);
    }

    //---- entry point

    /**
     * Report an analytics event for a single library initialization.
     *
     * @param numberOfMds - value reported as mds.
     */
    public final void reportInitialization(int numberOfMds) {
        AnalyticsReporterConfig config = configProvider.get();
        // A zero or negative interval turns the interval report off entirely.
        final int limitMinutes = config != null ? config.getReportIntervalMinutes() : DEFAULT_REPORT_INTERVAL_MINUTES;
        // Report only if enough time has passed since the last report.
        if (limitMinutes > 0) {
            long lastReportTime =
                    preferences.getLong(PREF_LAST_REPORT_TIME, 0L);
            long now = System.currentTimeMillis();
            // For example, 480 minutes gives 28,800,000 ms.
            long intervalMillis = limitMinutes * 60 * 1000;
            // With no stored time the default of 0 makes the first call report.
            if (now >= lastReportTime + intervalMillis) {
                String extraFormat = "cnt=%d,aar=%d,mds=%d";

                String formattedExtra = String.format(Locale.ENGLISH, extraFormat,
                        callCounter.incrementAndGet(),
                        SdkUtils.getAarCount(context),
                        numberOfMds);

                new InfoEvent(InfoEventCategory.GENERAL)
                        .setName("initialize")
                        .setExtra(formattedExtra)
                        .send(context, (result, errMsg) -> {
                            // The time is stored only on a successful send, so a failed send is
                            // retried on the next call.
                            if (result) {
                                preferences.edit()
                                        .putLong(
                                                PREF_LAST_REPORT_TIME,
                                                System.currentTimeMillis())
                                        .apply();
                            }
                        });
            }
        }

        boolean reportLibraryStatus = false;
        if (sampled) {
            final AnalyticsReporterConfig c = configProvider.get();
            reportLibraryStatus = null != c
                    && (c.getFlags() & FLAG_LIBRARY_STATUS) == FLAG_LIBRARY_STATUS;
        }

        if (reportLibraryStatus) {
            // The class checks run on the executor, off the calling thread.
            executor.execute(this::reportLibraryStatus);
        }
    }

    /**
     * Report analytics event for the status of the checked libraries.
     */
    protected final void reportLibraryStatus() {
        int[] mResult = SdkUtils.checkClasses(context, new String[]{
                LIBRARY_PREFIX + FIRST_LIBRARY + LIBRARY_SUFFIX,
                LIBRARY_PREFIX + SECOND_LIBRARY + LIBRARY_SUFFIX,
                LIBRARY_PREFIX + THIRD_LIBRARY + LIBRARY_SUFFIX});
        // Results are read by index in the same order as the three names passed in.
        String extra = FIRST_LIBRARY.toLowerCase(Locale.ENGLISH) + ": " + mResult[0] + ", " +
                SECOND_LIBRARY.toLowerCase(Locale.ENGLISH) + ": " + mResult[1] + ", " +
                THIRD_LIBRARY.toLowerCase(Locale.ENGLISH) + ": " + mResult[2] + ", " + "appCode: " + AppInfo.getAppCode(context) + ", " +
                "appVersion: " + AppInfo.getAppVersion(context);
        new InfoEvent(InfoEventCategory.GENERAL).setName("AR.lp").setExtra(extra).send(context);
    }
}
