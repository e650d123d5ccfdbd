package com.teltarel.rxpharmacy.network;

import android.content.Context;

import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.MedicationGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a profile to the account: sends its name and the optional form seed. The server replies
 * with the account, which is stored with its profiles.
 */
public class AddProfileTask extends AccountRequest {
    private final Account account;
    private final MedicationGroup profile;
    private final String formSeed;

    public AddProfileTask(Context context, Account account, MedicationGroup profile, String formSeed,
            RequestCallbacks.RequestCallback<Void> callback) {
        super(callback);
        this.account = account;
        this.profile = profile;
        this.formSeed = formSeed;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "accounts/" + account.getId() + "/profiles";
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("name", profile.getName()).putOpt("seed", formSeed);
    }
}
