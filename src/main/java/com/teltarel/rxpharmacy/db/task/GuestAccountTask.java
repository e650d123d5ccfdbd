package com.teltarel.rxpharmacy.db.task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.analytics.Logger;
import com.teltarel.rxpharmacy.network.GuestPatientRequest;
import com.teltarel.rxpharmacy.network.RequestManager;

/**
 * Makes the device a new guest: gets a guest patient from the server, then removes any account and
 * its data and stores the patient info and the pharmacy's locations (GuestPatientRequest), and
 * notifies the screens that show them.
 */
public class GuestAccountTask extends AsyncTask<Void, Void, Void> {
    private final Context appContext;

    public GuestAccountTask(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            RequestManager.getInstance().perform(appContext, new GuestPatientRequest(null));
        } catch (VolleyError e) {
            Logger.getInstance().log("GuestAccountTask", "No guest patient: " + e);
        }
        return null;
    }
}
