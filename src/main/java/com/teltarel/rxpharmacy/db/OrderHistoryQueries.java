/*
 * Stores orders for each account and reads them back, either as a live cursor for a list or as
 * Order objects built from cursor rows. saveOrders swaps an account's whole set of orders in one
 * transaction, while saveOrder inserts or replaces a single order by id. toValues is the one
 * mapping from an Order to columns, and reading goes through the Order(Cursor) constructor.
 */
package com.teltarel.rxpharmacy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.Order;

import java.util.ArrayList;

/**
 * Orders, stored with the server's JSON of their recipients and addresses.
 */
public class OrderHistoryQueries
{
    /**
     * The account's orders, newest first, one Order(Cursor) per row; null without an account. The
     * receiver closes the cursor.
     */
    public static Cursor getOrderHistory(SQLiteDatabase db, Account account)
    {
        if (account == null)
        {
            return null;
        }

        // rowid is aliased to _id so the cursor carries the column that Android's cursor adapters
        // need; created_date DESC puts the newest order first.
        return db.rawQuery("SELECT rowid AS _id, * FROM orders WHERE account_id = ? ORDER BY created_date DESC",
                new String[] { account.getId() });
    }

    /**
     * Null when no order has this id.
     */
    public static Order getOrderDetails(SQLiteDatabase db, String orderId)
    {
        if (orderId == null)
        {
            return null;
        }

        // readOrders closes this cursor; id is the primary key, so at most one order comes back.
        ArrayList<Order> orders = readOrders(db.rawQuery("SELECT * FROM orders WHERE id = ?", new String[] { orderId }));

        return orders.isEmpty() ? null : orders.get(0);
    }

    /**
     * Replaces the account's orders.
     */
    public static void saveOrders(SQLiteDatabase db, Account account, ArrayList<Order> orders)
    {
        // The delete and the inserts commit together, so a failure partway through leaves the
        // previous orders in place instead of an empty history.
        db.beginTransaction();
        try
        {
            db.delete("orders", "account_id = ?", new String[] { account.getId() });

            for (Order order : orders)
            {
                ContentValues values = toValues(order);
                // Overwrites whatever accountId the order carried, so every saved row belongs to
                // the given account.
                values.put("account_id", account.getId());
                // REPLACE also covers an order whose id is already stored under another account:
                // that row is removed and written again under this account.
                db.insertWithOnConflict("orders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Inserts the order, or replaces the one with its id.
     */
    public static void saveOrder(SQLiteDatabase db, Order order)
    {
        // Unlike saveOrders, account_id comes from the order itself, so an order with no accountId
        // is stored without one and no getOrderHistory query will return it.
        db.insertWithOnConflict("orders", null, toValues(order), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Reads and closes the cursor.
     */
    static ArrayList<Order> readOrders(Cursor cursor)
    {
        ArrayList<Order> orders = new ArrayList<Order>();

        try
        {
            while (cursor.moveToNext())
            {
                orders.add(new Order(cursor));
            }
        }
        finally
        {
            cursor.close();
        }

        return orders;
    }

    private static ContentValues toValues(Order order)
    {
        ContentValues values = new ContentValues();
        values.put("id", order.orderId);
        values.put("account_id", order.accountId);
        values.put("status", order.statusCode);
        values.put("created_date", order.createdDate);
        values.put("updated_date", order.updatedDate);
        values.put("pharmacy_id", order.pharmacyId);
        values.put("profiles_json", order.profilesJson);
        values.put("pharmacy_address_json", order.pharmacyAddressJson);
        values.put("delivery_address_json", order.deliveryAddressJson);
        values.put("reference_number", order.referenceNumber);
        values.put("customer_name", order.customerName);
        values.put("total", order.total);
        values.put("delivery_method", order.deliveryMethod);
        values.put("delivery_phone", order.deliveryPhone);
        return values;
    }
}
