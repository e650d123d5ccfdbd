package com.teltarel.rxpharmacy.network;

import android.content.Context;

/**
 * Sends a password reset code to the phone number of the registration's account.
 */
public class ResendCodeRequest extends PhoneStepRequest {
    public ResendCodeRequest(Context context, String patientId, String registrationId,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "reset", listener);
    }
}
