package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.model.PhoneVerifyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a registration by phone number: a new number gets a code by SMS and needs a sign-up, a
 * known one needs its account's password. A number that is not valid is a 400.
 */
public class PhoneNumberRequest extends ApiRequest<PhoneVerifyResult> {
    private final String patientId;
    private final String phoneNumber;

    public PhoneNumberRequest(Context context, String patientId, String phoneNumber,
            RequestCallbacks.Listener<PhoneVerifyResult> listener) {
        super(listener);
        this.patientId = patientId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "patients/" + patientId + "/phone";
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("phone_number", phoneNumber);
    }

    @Override
    protected PhoneVerifyResult onResponse(Context context, SQLiteDatabase db, JSONObject response) throws JSONException {
        return new PhoneVerifyResult(response.getString("registration_id"),
                response.getBoolean("requires_sign_up"), response.getBoolean("requires_log_in"));
    }
}
