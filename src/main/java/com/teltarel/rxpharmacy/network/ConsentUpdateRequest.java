package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.model.Account;

import org.json.JSONObject;

/**
 * Claims the signed-in account for this device: the account takes the patient's accepted terms.
 * Nothing comes back to store.
 */
public class ConsentUpdateRequest extends ApiRequest<Void> {
    private final String accountId;

    public ConsentUpdateRequest(Context context, Account account, RequestCallbacks.Listener<Void> listener) {
        super(listener);
        accountId = account.getId();
    }

    @Override
    protected String getMethod() {
        return "PUT";
    }

    @Override
    protected String getPath() {
        return "accounts/" + accountId + "/consent";
    }

    @Override
    protected Void onResponse(Context context, SQLiteDatabase db, JSONObject response) {
        return null;
    }
}
