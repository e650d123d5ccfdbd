/*
 * Sends a PUT to patients/{id} with the accepted_terms flag from the given PatientInfo. It then
 * writes the server's flag back into that same object, updates the stored flag and notifies the rx
 * data loader.
 */
package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.model.PatientInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the patient's accepted-terms flag; on success stores the flag the server answers with.
 */
public class PatientUpdateRequest extends ApiRequest<Void> {
    private final PatientInfo patientInfo;

    public PatientUpdateRequest(PatientInfo patientInfo, RequestCallbacks.Listener<Void> listener) {
        super(listener);
        this.patientInfo = patientInfo;
    }

    @Override
    protected String getMethod() {
        return "PUT";
    }

    @Override
    protected String getPath() {
        return "patients/" + patientInfo.getId();
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("accepted_terms", patientInfo.hasAcceptedTerms());
    }

    @Override
    protected Void onResponse(Context context, SQLiteDatabase db, JSONObject response) throws JSONException {
        // This changes the caller's PatientInfo, not a copy. If accepted_terms is missing,
        // getBoolean throws before the database write, so the stored flag stays as it was.
        patientInfo.setAcceptedTerms(JsonUtils.getBoolean(response, "accepted_terms"));
        RxQueries.updateAcceptedTerms(db, patientInfo);
        RxDataLoader.notifyRxDataChanged(context);
        return null;
    }
}
