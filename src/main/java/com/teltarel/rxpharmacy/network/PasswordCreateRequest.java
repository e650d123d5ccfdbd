package com.teltarel.rxpharmacy.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the account of a verified phone number with its e-mail and password; the account is stored.
 */
public class PasswordCreateRequest extends PhoneStepRequest {
    private final String password;
    private final String email;
    private final String phoneNumber;

    public PasswordCreateRequest(Context context, String patientId, String registrationId, String password, String email, String phoneNumber,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "account", listener);
        this.password = password;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("password", password).put("email", email).put("phone_number", phoneNumber);
    }
}
