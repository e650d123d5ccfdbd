package com.teltarel.rxpharmacy.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password with the checked reset code.
 */
public class PasswordUpdateRequest extends PhoneStepRequest {
    private final String password;
    private final String code;

    public PasswordUpdateRequest(Context context, String patientId, String registrationId, String password, String code,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "password", listener);
        this.password = password;
        this.code = code;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("password", password).put("code", code);
    }
}
