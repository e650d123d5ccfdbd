/*
 * Sends a GET to accounts/{id}/orders/{orderId} and parses the reply with
 * OrderHistoryRequest.parseOrder. It saves the single order that yields and tells the details
 * loader to reload.
 */
package com.teltarel.rxpharmacy.network;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.db.OrderHistoryQueries;
import com.teltarel.rxpharmacy.db.loader.OrderHistoryDetailsLoader;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.Order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one order of the account, stores it and notifies the order details screen.
 */
public class OrderDetailsRequest extends ApiRequest<Void> {
    private final Account account;
    private final String orderId;

    public OrderDetailsRequest(Activity activity, Account account, String orderId, RequestCallbacks.RequestCallback<Void> callback) {
        super(callback);
        this.account = account;
        this.orderId = orderId;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getPath() {
        return "accounts/" + account.getId() + "/orders/" + orderId;
    }

    @Override
    protected Void onResponse(Context context, SQLiteDatabase db, JSONObject response) throws JSONException {
        // A missing order_id, status or date in the reply throws JSONException out of parseOrder
        // before anything is saved or notified.
        Order order = OrderHistoryRequest.parseOrder(response, account);
        // parseOrder can return null. Then nothing is saved, but the loader below is still
        // notified, so the screen reloads from whatever is stored.
        if (order != null) {
            OrderHistoryQueries.saveOrder(db, order);
        }
        OrderHistoryDetailsLoader.notifyOrderHistoryDetailsChanged(context);
        return null;
    }
}
