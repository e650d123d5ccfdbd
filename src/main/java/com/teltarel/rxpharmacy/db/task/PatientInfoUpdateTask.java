/*
 * Background task that sends one patient's accepted-terms flag to the server through
 * PatientUpdateRequest and only logs a failure.
 */
package com.teltarel.rxpharmacy.db.task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.analytics.Logger;
import com.teltarel.rxpharmacy.model.PatientInfo;
import com.teltarel.rxpharmacy.network.PatientUpdateRequest;
import com.teltarel.rxpharmacy.network.RequestManager;

/**
 * Sends the patient's accepted-terms flag to the server and stores it (PatientUpdateRequest).
 */
public class PatientInfoUpdateTask extends AsyncTask<PatientInfo, Void, Void> {
    private final Context appContext;

    public PatientInfoUpdateTask(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(PatientInfo... patientInfos) {
        // Only the first argument is used. perform is called on this background thread, and a
        // VolleyError is caught and logged, so the task ends without a retry.
        try {
            RequestManager.getInstance().perform(appContext, new PatientUpdateRequest(patientInfos[0], null));
        } catch (VolleyError e) {
            Logger.getInstance().log("PatientInfoUpdateTask", "Terms not updated: " + e);
        }
        return null;
    }
}
