/*
 * Shared single instance that writes each message to the Android log at warning level under the
 * caller's tag.
 */
package com.teltarel.rxpharmacy.analytics;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        Log.w(tag, message);
    }
}
