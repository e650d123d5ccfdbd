/*
 * Sends a POST to accounts/password_reset with the e-mail in the body and stores nothing from the
 * reply, so the listener gets null on success.
 */
package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has the server send a password reset to the e-mail; an e-mail without an account is a 404.
 */
public class ForgotPasswordRequest extends ApiRequest<Void> {
    private final String auth;
    private final String email;

    public ForgotPasswordRequest(Context context, String auth, String email, RequestCallbacks.Listener<Void> listener) {
        super(listener);
        this.auth = auth;
        this.email = email;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "accounts/password_reset";
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("email", email);
    }

    /**
     * Sends the token given to the constructor instead of reading the stored patient's. The
     * request therefore carries the caller's token whether or not a patient is stored.
     */
    @Override
    protected String getAuthToken(SQLiteDatabase db) {
        return auth;
    }

    @Override
    protected Void onResponse(Context context, SQLiteDatabase db, JSONObject response) {
        return null;
    }
}
