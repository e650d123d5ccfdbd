package com.teltarel.rxpharmacy.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the password reset code sent to the phone; a wrong code is a 401.
 */
public class PasswordResetCodeRequest extends PhoneStepRequest {
    private final String code;

    public PasswordResetCodeRequest(Context context, String patientId, String registrationId, String code,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "reset_code", listener);
        this.code = code;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("code", code);
    }
}
