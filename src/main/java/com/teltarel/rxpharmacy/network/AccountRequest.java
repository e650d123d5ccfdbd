package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose server answers with the account (its profiles and their medications), which is
 * stored; an empty answer stores nothing.
 */
abstract class AccountRequest extends ApiRequest<Void> {
    AccountRequest(RequestCallbacks.Listener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void onResponse(Context context, SQLiteDatabase db, JSONObject response) throws JSONException {
        if (response != null) {
            storeAccount(context, db, response);
        }
        return null;
    }
}
