package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an account for the patient (auth) with the e-mail and password, naming the guest refill
 * just submitted, if any; the new account is stored. An e-mail that has an account is a 409.
 */
public class SignUpRequest extends AccountRequest {
    private final String auth;
    private final String email;
    private final String password;
    private final String refillId;

    public SignUpRequest(Context context, String auth, String email, String password, String refillId,
            RequestCallbacks.Listener<Void> listener) {
        super(listener);
        this.auth = auth;
        this.email = email;
        this.password = password;
        this.refillId = refillId;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "accounts";
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("email", email).put("password", password).put("refill_id", refillId);
    }

    @Override
    protected String getAuthToken(SQLiteDatabase db) {
        return auth;
    }
}
