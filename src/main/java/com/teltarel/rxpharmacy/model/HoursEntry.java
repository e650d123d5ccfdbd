package com.teltarel.rxpharmacy.model;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.TimeZone;

/**
 * Opening hours of a location on one day. Times are minutes after midnight.
 */
public class HoursEntry {
    private final String day;
    private final int open;
    private final int close;

    public HoursEntry(String day, int open, int close) {
        this.day = day;
        this.open = open;
        this.close = close;
    }

    public String getDay() {
        return day;
    }

    public int getOpen() {
        return open;
    }

    public int getClose() {
        return close;
    }

    /**
     * For example "9:00 AM - 6:00 PM", or "09:00 - 18:00" where the device uses a 24-hour clock.
     */
    public String formatHours(Context context) {
        java.text.DateFormat format = DateFormat.getTimeFormat(context);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(open * 60000L)) + " - " + format.format(new Date(close * 60000L));
    }
}
