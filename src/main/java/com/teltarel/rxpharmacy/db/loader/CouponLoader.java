/*
 * Loads the coupons of the stored patient into a CouponList from the readable database.
 * notifyCouponChanged signals the same URI that getUri reports, and
 * RxDataLoader.notifyRxDataChanged also calls it when the main account data changes.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.CouponList;
import com.teltarel.rxpharmacy.model.PatientInfo;

public class CouponLoader extends ContentLoader
{
    private static final Uri COUPON_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/coupon");

    public CouponLoader(Context context)
    {
        super(context);
    }

    @Override
    protected Uri getUri()
    {
        return COUPON_URI;
    }
    
    @Override
    public Object load()
    {
        return loadCoupon();
    }
    
    /**
     * Never returns null. Without stored patient info the caller gets a new CouponList with no
     * coupons set, so readers must handle that case as well as an empty query result.
     */
    public CouponList loadCoupon()
    {
        CouponList couponList = new CouponList();
        
        SQLiteDatabase db = DatabaseManager.getInstance(getContext().getApplicationContext()).getReadableDatabase();
        
        PatientInfo patientInfo = RxQueries.getPatientInfo(db);
        
        if (patientInfo == null)
        {
            return couponList;
        }
        
        couponList.setCoupons(RxQueries.getCoupons(db, patientInfo));
        
        return couponList;
    }
    
    public static void notifyCouponChanged(Context context)
    {
        context.getContentResolver().notifyChange(COUPON_URI, null);
    }
}
