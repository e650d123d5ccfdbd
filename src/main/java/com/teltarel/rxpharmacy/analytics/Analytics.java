/*
 * Keeps one shared instance that records screen views and events as lines in the Android log under
 * the tag Analytics. It also holds the current account so callers can ask whether it is verified.
 */
package com.teltarel.rxpharmacy.analytics;

import android.util.Log;

import com.teltarel.rxpharmacy.model.Account;

import java.util.HashMap;

/**
 * Screen and event tracking. There is no tracking service behind it: everything goes to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    /**
     * Null when no one is signed in or setAccount was never called; isAccountVerified treats that
     * as unverified.
     */
    private Account account;

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public boolean isAccountVerified() {
        return account != null && account.isVerified();
    }

    public void trackScreen(String screen) {
        Log.i(TAG, "screen " + screen);
    }

    public void trackSubScreen(String screen, String subScreen) {
        Log.i(TAG, "screen " + screen + " / " + subScreen);
    }

    public void trackEvent(String event) {
        // Delegates with null properties, so the logged line ends in the text null.
        trackEvent(event, null);
    }

    public void trackEvent(String event, HashMap<String, Object> properties) {
        Log.i(TAG, "event " + event + " " + properties);
    }

    public void sendEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + " " + action + " " + label);
    }
}
