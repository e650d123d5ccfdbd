/*
 * Represents a past order as public mutable fields. The no-argument constructor leaves every field
 * for the caller to fill. Order(Cursor) instead reads one row by column name, using
 * DatabaseManager helpers for nullable columns and direct cursor calls for status and total. It
 * then hands the three JSON columns to OrderHistoryUtils to rebuild recipients and the two
 * addresses. medicationCount and recipientCount summarise recipients and treat null lists as
 * empty.
 */
package com.teltarel.rxpharmacy.model;

import android.database.Cursor;

import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.orderhistory.OrderHistoryUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A past order. The recipients and both addresses are kept as the server's JSON too, which is what
 * the database stores; Order(Cursor) parses them back.
 */
public class Order {
    public String orderId;
    public String accountId;
    public int statusCode;
    /**
     * Boxed, so an unknown date is null rather than zero; the same holds for updatedDate.
     */
    public Long createdDate;
    public Long updatedDate;
    public String pharmacyId;
    public String profilesJson;
    /**
     * Null when profiles_json was NULL or failed to parse; both counters below allow for this.
     */
    public List<OrderDetails.OrderRecipient> recipients;
    public String pharmacyAddressJson;
    public Address pharmacyAddress;
    public String deliveryAddressJson;
    public Address deliveryAddress;
    public String referenceNumber;
    public String customerName;
    public double total;
    /**
     * 0 pick up, 1 and 2 delivery.
     */
    public Integer deliveryMethod;
    public String deliveryPhone;

    public Order() {
    }

    /**
     * Reads the current row of a cursor over the orders table.
     */
    public Order(Cursor cursor) {
        orderId = DatabaseManager.getString(cursor, "id");
        accountId = DatabaseManager.getString(cursor, "account_id");
        // Read directly rather than through DatabaseManager, as is total. getColumnIndexOrThrow
        // throws IllegalArgumentException if the column is missing from the cursor.
        statusCode = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        createdDate = DatabaseManager.getLong(cursor, "created_date");
        updatedDate = DatabaseManager.getLong(cursor, "updated_date");
        pharmacyId = DatabaseManager.getString(cursor, "pharmacy_id");
        profilesJson = DatabaseManager.getString(cursor, "profiles_json");
        pharmacyAddressJson = DatabaseManager.getString(cursor, "pharmacy_address_json");
        deliveryAddressJson = DatabaseManager.getString(cursor, "delivery_address_json");
        referenceNumber = DatabaseManager.getString(cursor, "reference_number");
        customerName = DatabaseManager.getString(cursor, "customer_name");
        total = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
        // Read as a Long so that a NULL column stays null. intValue then narrows it; for example,
        // 1L becomes 1.
        Long method = DatabaseManager.getLong(cursor, "delivery_method");
        deliveryMethod = method == null ? null : method.intValue();
        deliveryPhone = DatabaseManager.getString(cursor, "delivery_phone");

        // Each column is parsed only when it is not null, so a NULL column just leaves its object
        // null. A parse error is caught here and does not reach the caller.
        try {
            if (profilesJson != null) {
                recipients = OrderHistoryUtils.parseProfiles(orderId, new JSONArray(profilesJson));
            }
            if (pharmacyAddressJson != null) {
                pharmacyAddress = OrderHistoryUtils.parseAddress(orderId, new JSONObject(pharmacyAddressJson));
            }
            if (deliveryAddressJson != null) {
                deliveryAddress = OrderHistoryUtils.parseAddress(orderId, new JSONObject(deliveryAddressJson));
            }
        } catch (JSONException e) {
            // Stored text that is not JSON leaves the parts after it unset.
        }
    }

    /**
     * Medications of all recipients together.
     */
    public int medicationCount() {
        // Sums the medication list sizes and skips null lists. For example, recipients with 3
        // medications, 2 medications and a null list give 5.
        int count = 0;
        if (recipients != null) {
            for (OrderDetails.OrderRecipient recipient : recipients) {
                if (recipient.getMedications() != null) {
                    count += recipient.getMedications().size();
                }
            }
        }
        return count;
    }

    public int recipientCount() {
        return recipients == null ? 0 : recipients.size();
    }
}
