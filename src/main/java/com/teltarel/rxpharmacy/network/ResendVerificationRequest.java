package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.config.AppConfig;
import com.teltarel.rxpharmacy.model.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a new verification code to the account's contact that AppConfig selects (phone or e-mail).
 */
public class ResendVerificationRequest extends ApiRequest<Void> {
    private final String accountId;

    public ResendVerificationRequest(Context context, Account account, RequestCallbacks.Listener<Void> listener) {
        super(listener);
        accountId = account.getId();
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "accounts/" + accountId + "/verification/resend";
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("contact", AppConfig.getInstance().usesCellPhone() ? "phone" : "email");
    }

    @Override
    protected Void onResponse(Context context, SQLiteDatabase db, JSONObject response) {
        return null;
    }
}
