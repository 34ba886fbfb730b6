/*
 * Where a time estimate came from: the device clock, NTP, or a location fix.
 */
package com.startapp.networkTest.enums;

public enum TimeSources {
    DEVICE,
    NTP,
    LOCATION
}
