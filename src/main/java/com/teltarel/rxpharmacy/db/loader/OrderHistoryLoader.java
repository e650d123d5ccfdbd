/*
 * Returns a Cursor over the order history of the stored account. The account is first looked up
 * through OrderQueries and then passed to OrderHistoryQueries.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.OrderHistoryQueries;
import com.teltarel.rxpharmacy.db.OrderQueries;
import com.teltarel.rxpharmacy.model.Account;

public class OrderHistoryLoader extends ContentLoader
{
    private static final Uri ORDER_HISTORY_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/orderHistory");

    public OrderHistoryLoader(Context context)
    {
        super(context);
    }

    @Override
    protected Uri getUri()
    {
        return ORDER_HISTORY_URI;
    }
    
    @Override
    public Object load()
    {
        return loadOrderHistory();
    }
    
    /**
     * This method does not close the Cursor it returns, so whoever takes the load result owns it.
     */
    public Cursor loadOrderHistory()
    {
        SQLiteDatabase db = DatabaseManager.getInstance(getContext().getApplicationContext()).getReadableDatabase();
        
        Account account = OrderQueries.getAccount(db);
        
        return OrderHistoryQueries.getOrderHistory(db, account);
    }
    
    public static void notifyOrderHistoryChanged(Context context)
    {
        context.getContentResolver().notifyChange(ORDER_HISTORY_URI, null);
    }
}
