package com.teltarel.rxpharmacy.model;

/**
 * A reminder to take a medication; time is epoch milliseconds.
 */
public class Reminder {
    public final String medicationName;
    public final long time;

    public Reminder(String medicationName, long time) {
        this.medicationName = medicationName;
        this.time = time;
    }
}
