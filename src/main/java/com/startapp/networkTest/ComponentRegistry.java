/*
 * Static home for the network test's shared objects: a Settings built once when the class loads,
 * and an NtpTimeSync built lazily on the first request.
 */
package com.startapp.networkTest;

import com.startapp.networkTest.timesync.NtpTimeSync;

/**
 * Holds the network test's shared parts.
 */
public final class ComponentRegistry {

    private static final Settings settings = new Settings();
    private static NtpTimeSync timeSync;

    public static Settings getSettings() {
        return settings;
    }

    /**
     * @return the one NtpTimeSync, created (and so first synced) on the first call
     */
    public static synchronized NtpTimeSync getTimeSync() {
        // The method is synchronized, so two threads asking at once still get a single shared
        // instance.
        if (timeSync == null) {
            timeSync = new NtpTimeSync();
        }
        return timeSync;
    }

    public static final class Settings {

        private boolean timeSyncEnabled = true;

        public boolean isTimeSyncEnabled() {
            return timeSyncEnabled;
        }
    }
}
