/*
 * Fixed settings with getters only: a sampling rate of 1.0, a report interval of 480 minutes
 * (eight hours), and flags 1.
 */
package com.startapp.sdk.adsbase.remoteconfig;

/**
 * The analytics reporter's settings. The ad network serves them remotely; that service is not
 * rebuilt, so they ship here with the values that a start of the app uses.
 */
public class AnalyticsReporterConfig {

    private double samplingRate = 1.0;
    private int reportIntervalMinutes = 480;
    /**
     * Flag 1: report the library status.
     */
    private int flags = 1;

    public double getSamplingRate() {
        return samplingRate;
    }

    public int getReportIntervalMinutes() {
        return reportIntervalMinutes;
    }

    public int getFlags() {
        return flags;
    }
}
