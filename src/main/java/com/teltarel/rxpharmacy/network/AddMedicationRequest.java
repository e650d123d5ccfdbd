package com.teltarel.rxpharmacy.network;

import android.content.Context;

import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.MedicationQuery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a medication (name and dosage) to its profile (the query's group) of the account. The
 * server answers with the account, which is stored.
 */
public class AddMedicationRequest extends AccountRequest {
    private final Account account;
    private final MedicationQuery medication;

    public AddMedicationRequest(Context context, Account account, MedicationQuery medication,
                                RequestCallbacks.Listener<Void> listener) {
        super(listener);
        this.account = account;
        this.medication = medication;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "accounts/" + account.getId() + "/profiles/" + medication.getGroupId() + "/medications";
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("name", medication.getName()).put("dosage", medication.getDosage());
    }
}
