package com.teltarel.rxpharmacy.network;

import android.content.Context;

/**
 * Creates the account of a verified phone number with its e-mail and password; the account is stored.
 */
public class PasswordCreateRequest extends PhoneStepRequest {
    public PasswordCreateRequest(Context context, String patientId, String registrationId, String password, String email, String phoneNumber,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "account", listener, "password", password, "email", email, "phone_number", phoneNumber);
    }
}
