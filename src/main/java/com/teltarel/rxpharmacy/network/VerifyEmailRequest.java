package com.teltarel.rxpharmacy.network;

import android.content.Context;

import com.teltarel.rxpharmacy.config.AppConfig;
import com.teltarel.rxpharmacy.model.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the account's contact that AppConfig selects (e-mail, or phone) with the code sent to
 * it; the verified account is stored. A wrong code is a 401.
 */
public class VerifyEmailRequest extends AccountRequest {
    private final String accountId;
    private final String code;

    public VerifyEmailRequest(Context context, Account account, String code, RequestCallbacks.Listener<Void> listener) {
        super(listener);
        accountId = account.getId();
        this.code = code;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "accounts/" + accountId + "/verification";
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("contact", AppConfig.getInstance().usesCellPhone() ? "phone" : "email")
                .put("code", code);
    }
}
