package com.teltarel.rxpharmacy.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the phone number with the code sent to it; a wrong code is a 401.
 */
public class PhoneVerifyRequest extends PhoneStepRequest {
    private final String code;

    public PhoneVerifyRequest(Context context, String patientId, String registrationId, String code,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "verify", listener);
        this.code = code;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("code", code);
    }
}
