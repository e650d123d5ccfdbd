/*
 * Loads the details of one order from the readable database; the order is fixed by the id given at
 * construction. The change URI is the same constant for every instance, whatever its order id.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.OrderHistoryQueries;
import com.teltarel.rxpharmacy.model.Order;

public class OrderHistoryDetailsLoader extends ContentLoader
{
    private static final Uri ORDER_HISTORY_DETAILS_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/orderHistoryDetails");

    private final String orderId;

    public OrderHistoryDetailsLoader(Context context, String orderId)
    {
        super(context);
        
        this.orderId = orderId;
    }

    @Override
    protected Uri getUri()
    {
        return ORDER_HISTORY_DETAILS_URI;
    }
    
    @Override
    public Object load()
    {
        return loadOrderHistoryDetails();
    }
    
    public Order loadOrderHistoryDetails()
    {
        SQLiteDatabase db = DatabaseManager.getInstance(getContext().getApplicationContext()).getReadableDatabase();
        
        // The result is whatever getOrderDetails returns for this id, including a null id or an id
        // with no stored order; nothing is checked here.
        return OrderHistoryQueries.getOrderDetails(db, orderId);
    }
    
    public static void notifyOrderHistoryDetailsChanged(Context context)
    {
        context.getContentResolver().notifyChange(ORDER_HISTORY_DETAILS_URI, null);
    }
}
