package com.teltarel.rxpharmacy.network;

import android.content.Context;

/**
 * Checks the password reset code sent to the phone; a wrong code is a 401.
 */
public class PasswordResetCodeRequest extends PhoneStepRequest {
    public PasswordResetCodeRequest(Context context, String patientId, String registrationId, String code,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "reset_code", listener, "code", code);
    }
}
