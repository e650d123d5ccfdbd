package com.teltarel.rxpharmacy.network;

import android.content.Context;

/**
 * Adds an e-mail to a new phone registration; an e-mail that has an account is a 409.
 */
public class EmailCheckRequest extends PhoneStepRequest {
    public EmailCheckRequest(Context context, String patientId, String registrationId, String email,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "email", listener, "email", email);
    }
}
