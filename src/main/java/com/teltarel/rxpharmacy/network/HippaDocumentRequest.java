/*
 * Sends a GET to accounts/{id}/hipaa and turns the reply into a HippaDocument, which goes to the
 * listener without being stored.
 */
package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.HippaDocument;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the HIPAA document the account is asked to consent to.
 */
public class HippaDocumentRequest extends ApiRequest<HippaDocument> {
    private final String accountId;

    public HippaDocumentRequest(Context context, Account account, RequestCallbacks.Listener<HippaDocument> listener) {
        super(listener);
        accountId = account.getId();
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getPath() {
        return "accounts/" + accountId + "/hipaa";
    }

    @Override
    protected HippaDocument onResponse(Context context, SQLiteDatabase db, JSONObject response) throws JSONException {
        // document_id, title and body are all required: getString throws JSONException when any is
        // missing. document_id is the same key that HippaConsentRequest sends in its body.
        return new HippaDocument(response.getString("document_id"), response.getString("title"), response.getString("body"));
    }
}
