package com.teltarel.rxpharmacy.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with the password of the phone number's account (or of the e-mail's, for a new number);
 * the account is stored. A wrong password is a 401.
 */
public class PasswordEntryRequest extends PhoneStepRequest {
    private final String password;
    private final String email;
    private final String phoneNumber;

    public PasswordEntryRequest(Context context, String patientId, String registrationId, String password, String email, String phoneNumber,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "sign_in", listener);
        this.password = password;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("password", password).put("email", email).put("phone_number", phoneNumber);
    }
}
