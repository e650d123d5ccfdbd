/*
 * Posts the chosen document_id to accounts/{id}/hipaa, the same path HippaDocumentRequest reads
 * with GET. AccountRequest's onResponse then stores the account the server returns.
 */
package com.teltarel.rxpharmacy.network;

import android.content.Context;

import com.teltarel.rxpharmacy.model.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the account's consent to the HIPAA document; the account, no longer asking for it, is
 * stored.
 */
public class HippaConsentRequest extends AccountRequest {
    private final String accountId;
    private final String documentId;

    public HippaConsentRequest(Context context, Account account, String documentId, RequestCallbacks.Listener<Void> listener) {
        super(listener);
        // Only the id is kept, read once here, so later changes to the Account object do not
        // change the path.
        accountId = account.getId();
        this.documentId = documentId;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "accounts/" + accountId + "/hipaa";
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("document_id", documentId);
    }
}
