package com.teltarel.rxpharmacy.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a phone registration that PhoneNumberRequest started: posted to the registration's
 * path. The steps that sign in reply with the account, which is stored.
 */
abstract class PhoneStepRequest extends AccountRequest {
    private final String path;
    private final String[] fields;

    /** fields: the body's names and values, in pairs. */
    PhoneStepRequest(String patientId, String registrationId, String step, RequestCallbacks.Listener<Void> listener,
            String... fields) {
        super(listener);
        path = "patients/" + patientId + "/phone/" + registrationId + "/" + step;
        this.fields = fields;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        JSONObject body = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            body.put(fields[i], fields[i + 1]);
        }
        return body;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return path;
    }
}
