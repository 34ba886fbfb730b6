/*
 * Turns epoch milliseconds into two strings or a set of calendar fields, always in the default
 * time zone as it stands at the moment of the call. Each format call builds a new
 * SimpleDateFormat.
 */
package com.startapp.networkTest.utils.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats a time in milliseconds in the default time zone.
 */
public final class TimestampFormatter {

    /**
     * @return the time as yyyy-MM-dd HH:mm:ss.SSS, the form that Tableau reads
     */
    public static String formatTableau(long millis) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", millis);
    }

    /**
     * @return the time in ISO 8601 with its offset, such as 2026-12-16T10:30:00.000+04:30
     */
    public static String formatDateTime(long millis) {
        // getOffset includes daylight time at that instant. Asia/Kabul gives 16200000 ms, which is
        // 270 minutes and the suffix +04:30, while -210 minutes would give -03:30.
        int offsetMinutes = TimeZone.getDefault().getOffset(millis) / 60000;
        return format("yyyy-MM-dd'T'HH:mm:ss.SSS", millis) + String.format(Locale.ENGLISH, "%c%02d:%02d",
                offsetMinutes < 0 ? '-' : '+', Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60);
    }

    public static DateTimeFields toFields(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        DateTimeFields fields = new DateTimeFields();
        fields.year = calendar.get(Calendar.YEAR);
        // Calendar counts months from 0, so January's 0 becomes 1.
        fields.month = calendar.get(Calendar.MONTH) + 1;
        fields.day = calendar.get(Calendar.DAY_OF_MONTH);
        fields.hour = calendar.get(Calendar.HOUR_OF_DAY);
        fields.minute = calendar.get(Calendar.MINUTE);
        fields.second = calendar.get(Calendar.SECOND);
        fields.millisecond = calendar.get(Calendar.MILLISECOND);
        return fields;
    }

    private static String format(String pattern, long millis) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device's locale.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }
}
