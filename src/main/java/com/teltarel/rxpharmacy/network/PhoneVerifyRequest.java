package com.teltarel.rxpharmacy.network;

import android.content.Context;

/**
 * Confirms the phone number with the code sent to it; a wrong code is a 401.
 */
public class PhoneVerifyRequest extends PhoneStepRequest {
    public PhoneVerifyRequest(Context context, String patientId, String registrationId, String code,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "verify", listener, "code", code);
    }
}
