package com.teltarel.rxpharmacy.network;

import android.content.Context;

/**
 * Sets a new password with the checked reset code.
 */
public class PasswordUpdateRequest extends PhoneStepRequest {
    public PasswordUpdateRequest(Context context, String patientId, String registrationId, String password, String code,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "password", listener, "password", password, "code", code);
    }
}
