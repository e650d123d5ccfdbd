package com.teltarel.rxpharmacy.network;

import android.content.Context;

/**
 * Signs in with the password of the phone number's account (or of the e-mail's, for a new number);
 * the account is stored. A wrong password is a 401.
 */
public class PasswordEntryRequest extends PhoneStepRequest {
    public PasswordEntryRequest(Context context, String patientId, String registrationId, String password, String email, String phoneNumber,
            RequestCallbacks.Listener<Void> listener) {
        super(patientId, registrationId, "sign_in", listener, "password", password, "email", email, "phone_number", phoneNumber);
    }
}
