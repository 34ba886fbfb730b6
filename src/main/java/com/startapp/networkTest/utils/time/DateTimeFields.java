/*
 * A plain holder of calendar fields, filled by TimestampFormatter.toFields and inherited by
 * TimeInfo.
 */
package com.startapp.networkTest.utils.time;

/**
 * A point in time split into its date and time fields; month runs from 1 to 12.
 */
public class DateTimeFields {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millisecond;
}
