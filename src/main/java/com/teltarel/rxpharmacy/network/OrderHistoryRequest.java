/*
 * Sends a GET to accounts/{id}/orders, parses each entry of the orders array with parseOrder, and
 * saves the resulting list in one call before notifying the order history loader. parseOrder is
 * package-visible so OrderDetailsRequest can parse a single order the same way. It fills an
 * OrderDetails first, hands it to OrderHistoryUtils.parseOrder, and then sets further fields on
 * the returned Order.
 */
package com.teltarel.rxpharmacy.network;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.db.OrderHistoryQueries;
import com.teltarel.rxpharmacy.db.loader.OrderHistoryLoader;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.Order;
import com.teltarel.rxpharmacy.model.OrderDetails;
import com.teltarel.rxpharmacy.orderhistory.OrderHistoryUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the account's orders, stores them in place of the stored ones and notifies the order
 * list.
 */
public class OrderHistoryRequest extends ApiRequest<Void> {
    private final Account account;

    public OrderHistoryRequest(Activity activity, Account account, RequestCallbacks.RequestCallback<Void> callback) {
        super(callback);
        this.account = account;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getPath() {
        return "accounts/" + account.getId() + "/orders";
    }

    @Override
    protected Void onResponse(Context context, SQLiteDatabase db, JSONObject response) throws JSONException {
        JSONArray items = response.getJSONArray("orders");
        ArrayList<Order> orders = new ArrayList<Order>();
        // No entry is caught on its own: one order missing a required field throws JSONException
        // out of the loop, so none are saved. An empty orders array passes an empty list to
        // saveOrders.
        for (int i = 0; i < items.length(); i++) {
            Order order = parseOrder(items.getJSONObject(i), account);
            if (order != null) {
                orders.add(order);
            }
        }
        OrderHistoryQueries.saveOrders(db, account, orders);
        OrderHistoryLoader.notifyOrderHistoryChanged(context);
        return null;
    }

    /**
     * Builds an order as the server sends it through OrderHistoryUtils' parsers, with the total and
     * the delivery method and phone; null when it has no "profiles" array.
     */
    static Order parseOrder(JSONObject json, Account account) throws JSONException {
        // order_id, status, created_date and updated_date are required; getString and getInt throw
        // JSONException when they are missing.
        String orderId = json.getString("order_id");
        OrderDetails details = new OrderDetails();
        details.setOrderId(orderId);
        details.setStatus(json.getInt("status"));
        details.setCreatedDate(json.getString("created_date"));
        details.setUpdatedDate(json.getString("updated_date"));
        details.setPharmacyId(JsonUtils.getStringOrNull(json, "pharmacy_id"));
        details.setRecipients(OrderHistoryUtils.parseProfiles(orderId, json.optJSONArray("profiles")));
        // Both addresses are optional: optJSONObject returns null when the key is missing or not
        // an object, and the setter is then skipped.
        if (json.optJSONObject("pharmacy_address") != null) {
            details.setPharmacyAddress(OrderHistoryUtils.parseAddress(orderId, json.getJSONObject("pharmacy_address")));
        }
        if (json.optJSONObject("delivery_address") != null) {
            details.setDeliveryAddress(OrderHistoryUtils.parseAddress(orderId, json.getJSONObject("delivery_address")));
        }
        details.setReferenceNumber(JsonUtils.getStringOrNull(json, "reference_number"));
        details.setCustomerName(JsonUtils.getStringOrNull(json, "customer_name"));

        Order order = OrderHistoryUtils.parseOrder(json, details, account);
        if (order != null) {
            // These fields are set only on a non-null order. A missing or non-numeric total
            // becomes 0.0. A delivery_method that is missing or JSON null gives a null
            // deliveryMethod rather than throwing.
            order.total = json.optDouble("total", 0d);
            order.deliveryMethod = json.isNull("delivery_method") ? null : json.getInt("delivery_method");
            order.deliveryPhone = JsonUtils.getStringOrNull(json, "delivery_phone");
        }
        return order;
    }
}
