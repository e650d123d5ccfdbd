package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the patient (auth) in to the account of the e-mail and password; the account arrives with
 * its profiles and medications and is stored. A wrong e-mail or password is a 401 with a message.
 */
public class SignInRequest extends AccountRequest {
    private final String auth;
    private final String email;
    private final String password;

    public SignInRequest(Context context, String auth, String email, String password, RequestCallbacks.Listener<Void> listener) {
        super(listener);
        this.auth = auth;
        this.email = email;
        this.password = password;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "accounts/sign_in";
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("email", email).put("password", password);
    }

    @Override
    protected String getAuthToken(SQLiteDatabase db) {
        return auth;
    }
}
