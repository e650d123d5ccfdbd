package com.teltarel.rxpharmacy.network;

import android.content.Context;

import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.MedicationQuery;

/**
 * Removes a medication from its profile of the account. The server answers with the account,
 * which is stored, so the medication leaves the database too.
 */
public class RemoveMedicationRequest extends AccountRequest {
    private final Account account;
    private final MedicationQuery medication;

    public RemoveMedicationRequest(Context context, Account account, MedicationQuery medication,
                                   RequestCallbacks.Listener<Void> listener) {
        super(listener);
        this.account = account;
        this.medication = medication;
    }

    @Override
    protected String getMethod() {
        return "DELETE";
    }

    @Override
    protected String getPath() {
        return "accounts/" + account.getId() + "/profiles/" + medication.getGroupId() + "/medications/"
                + medication.getId();
    }
}
