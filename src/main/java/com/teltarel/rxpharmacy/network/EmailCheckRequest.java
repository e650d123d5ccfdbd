package com.teltarel.rxpharmacy.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an e-mail to a new phone registration; an e-mail that has an account is a 409.
 */
public class EmailCheckRequest extends PhoneStepRequest {
    private final String email;

    public EmailCheckRequest(Context context, String patientId, String registrationId, String email,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "email", listener);
        this.email = email;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("email", email);
    }
}
