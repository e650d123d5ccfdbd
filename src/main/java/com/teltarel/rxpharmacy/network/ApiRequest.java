package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.PatientInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the pharmacy's server, sent with RequestManager.addRequest. A request knows its
 * method, path and body; on a 2xx response it stores what the server returned through the db
 * queries and notifies the loaders that show it, and its result goes to the listener.
 */
public abstract class ApiRequest<T> {
    private final RequestCallbacks.Listener<T> listener;

    /** listener may be null when nobody waits for the outcome. */
    protected ApiRequest(RequestCallbacks.Listener<T> listener) {
        this.listener = listener;
    }

    /** "GET", "POST", "PUT" or "DELETE". */
    protected abstract String getMethod();

    /** The path below the server's base URL, without a leading slash, e.g. "patients/12". */
    protected abstract String getPath();

    /** The JSON body, or null to send none. */
    protected JSONObject getBody() throws JSONException {
        return null;
    }

    /** The auth token sent with the request: the stored patient's, or none before there is one. */
    protected String getAuthToken(SQLiteDatabase db) {
        PatientInfo patientInfo = RxQueries.getPatientInfo(db);
        return patientInfo == null ? null : patientInfo.getAuthToken();
    }

    /**
     * Runs off the main thread on a 2xx response: stores what the response carries and notifies
     * the loaders. response is null when the body is empty. Returns what onSuccess gets.
     */
    protected abstract T onResponse(Context context, SQLiteDatabase db, JSONObject response) throws JSONException;

    RequestCallbacks.Listener<T> getListener() {
        return listener;
    }
}
