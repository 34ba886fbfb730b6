/*
 * A result object with public fields. It carries the estimated time, its source and its sync
 * state, and, through DateTimeFields, the same instant split into calendar fields.
 */
package com.startapp.networkTest.data;

import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.utils.time.DateTimeFields;

/**
 * A point in time as NtpTimeSync estimates it, with where the estimate comes from, its stamps and
 * its date and time fields.
 */
public class TimeInfo extends DateTimeFields {
    public boolean IsSynced;
    public long DeviceDriftMillis;
    public long MillisSinceLastSync;
    public long TimestampMillis;
    public TimeSources TimeSource;
    public String TimestampTableau;
    public String TimestampDateTime;
    public float TimestampOffset;
}
