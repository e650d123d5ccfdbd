/*
 * Assembles the main AccountBundle in one pass over the readable database. It reads the patient
 * info with its addresses, coupons, orders and family members, and the stored account with its
 * order history, name-keyed refill queries and favorites. It also reads all reminders. It updates
 * the ThemeManager colors the same way ColorLoader does. notifyRxDataChanged passes the change
 * signal on to the other loaders whose data comes from the same tables.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltarel.rxpharmacy.common.ThemeManager;
import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.FeedQueries;
import com.teltarel.rxpharmacy.db.OrderQueries;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.model.PatientInfo;

public class RxDataLoader extends ContentLoader
{
    private static final Uri RX_DATA_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/rxdata");

    public RxDataLoader(Context context)
    {
        super(context);
    }

    @Override
    protected Uri getUri()
    {
        return RX_DATA_URI;
    }
    
    @Override
    public Object load()
    {
        return loadRxData();
    }
    
    public AccountBundle loadRxData()
    {
        AccountBundle rxData = new AccountBundle();
        
        SQLiteDatabase db = DatabaseManager.getInstance(getContext().getApplicationContext()).getReadableDatabase();
        
        PatientInfo patientInfo = RxQueries.getPatientInfo(db);
        
        // With no stored patient the bundle is returned empty, and the account and reminder reads
        // are skipped too, even though those queries don't take patientInfo.
        if (patientInfo == null)
        {
            return rxData;
        }
        
        // This is the same theme update as ColorLoader.loadColors, so loading this bundle alone
        // also keeps the theme colors current.
        ThemeManager.getInstance().setPrimaryColor(patientInfo.getPrimaryColor());
        ThemeManager.getInstance().setSecondaryColor(patientInfo.getSecondaryColor());
        
        Address primaryAddress = RxQueries.getPrimaryAddress(db, patientInfo);
        rxData.setPatientInfo(patientInfo);
        rxData.setPrimaryAddress(primaryAddress);
        rxData.setAddresses(RxQueries.getAddresses(db, patientInfo));
        rxData.setCoupons(RxQueries.getCoupons(db, patientInfo));
        rxData.setOrders(RxQueries.getOrders(db, patientInfo));
        rxData.setMedicationGroups(RxQueries.getFamilyMembers(db, patientInfo));
        
        // The account is read separately from the patient info and passed unchecked to every order
        // query.
        Account account = OrderQueries.getAccount(db);
        rxData.setAccount(account);
        rxData.setOrderHistory(OrderQueries.getOrderHistory(db, account));
        // This is the same name-keyed map that RefillConfirmationLoader looks up by medication
        // group name.
        rxData.setRefillQueries(OrderQueries.getMedicationQueriesByName(db, account));
        rxData.setFavorites(OrderQueries.getFavorites(db, account));
        
        rxData.setReminders(FeedQueries.getReminders(db));
        
        return rxData;
    }
    
    public static void notifyRxDataChanged(Context context)
    {
    	context.getContentResolver().notifyChange(RX_DATA_URI, null);
    	// GuestRefillLoader's notify also signals the guest confirmation loader, so this one call
    	// refreshes both guest loaders. The promotion, location, news feed and order history
    	// loaders are not signalled from here.
    	GuestRefillLoader.notifyGuestRefillChanged(context);
    	RefillConfirmationLoader.notifyRefillConfirmationChanged(context);
    	ColorLoader.notifyColorsChanged(context);
    	RemindersLoader.notifyRemindersChanged(context);
        CouponLoader.notifyCouponChanged(context);
    }
}
