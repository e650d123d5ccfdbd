package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.db.OrderQueries;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.MedicationGroup;
import com.teltarel.rxpharmacy.model.MedicationQuery;
import com.teltarel.rxpharmacy.model.PatientInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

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

    /**
     * Stores an account as the server sends it (with its profiles and their medications),
     * replacing the stored one, and notifies the loaders.
     */
    protected static Account storeAccount(Context context, SQLiteDatabase db, JSONObject json) throws JSONException {
        Account account = new Account();
        account.setId(json.getString("account_id"));
        account.setEmail(JsonUtils.getStringOrNull(json, "email"));
        account.setPhoneNumber(JsonUtils.getStringOrNull(json, "phone_number"));
        account.setEmailVerified(json.optBoolean("email_verified"));
        account.setPhoneVerified(json.optBoolean("phone_verified"));
        account.setVerified(account.isEmailVerified() || account.isPhoneVerified());
        account.setHippaConsentRequired(json.optBoolean("hipaa_consent_required"));
        account.setComplete(json.optBoolean("complete"));

        ArrayList<MedicationGroup> groups = new ArrayList<MedicationGroup>();
        ArrayList<MedicationQuery> medications = new ArrayList<MedicationQuery>();
        JSONArray profiles = json.optJSONArray("profiles");
        for (int i = 0; profiles != null && i < profiles.length(); i++) {
            JSONObject profile = profiles.getJSONObject(i);
            MedicationGroup group = new MedicationGroup(account.getId());
            group.setId(profile.getString("profile_id"));
            group.setName(profile.getString("name"));
            groups.add(group);
            JSONArray items = profile.optJSONArray("medications");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                MedicationQuery medication = new MedicationQuery(account.getId());
                medication.setId(item.getString("medication_id"));
                medication.setGroupId(group.getId());
                medication.setName(JsonUtils.getStringOrNull(item, "name"));
                medication.setDosage(JsonUtils.getStringOrNull(item, "dosage"));
                medication.setRefillsLeft(item.isNull("refills_left") ? null : item.getInt("refills_left"));
                medication.setRefillDate(item.isNull("refill_date") ? null : item.getLong("refill_date"));
                medication.setNote(JsonUtils.getStringOrNull(item, "note"));
                medications.add(medication);
            }
        }

        OrderQueries.saveAccount(db, account);
        OrderQueries.saveMedicationGroups(db, account, groups);
        OrderQueries.saveMedications(db, account, medications);
        RxDataLoader.notifyRxDataChanged(context);
        return account;
    }
}
