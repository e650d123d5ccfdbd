/*
 * Loads the promotions for the stored patient from the readable database.
 * notifyPromotionListChanged signals the URI that getUri reports, and unlike the coupon signal it
 * is not sent from RxDataLoader.notifyRxDataChanged.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.PatientInfo;
import com.teltarel.rxpharmacy.model.Promotion;

import java.util.ArrayList;

public class PromotionListLoader extends ContentLoader
{
    private static final Uri PROMOTION_LIST_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/promotion_list");

    public PromotionListLoader(Context context)
    {
        super(context);
    }

    @Override
    protected Uri getUri()
    {
        return PROMOTION_LIST_URI;
    }
    
    @Override
    public Object load()
    {
        return loadPromotions();
    }
    
    public ArrayList<Promotion> loadPromotions()
    {
        SQLiteDatabase db = DatabaseManager.getInstance(getContext().getApplicationContext()).getReadableDatabase();
        
        PatientInfo patientInfo = RxQueries.getPatientInfo(db);
        
        // Returns null rather than an empty list when no patient info is stored, so a null result
        // means "no patient", not "no promotions".
        if (patientInfo == null)
        {
            return null;
        }
        
        return RxQueries.getPromotions(db, patientInfo);
    }
    
    public static void notifyPromotionListChanged(Context context)
    {
        context.getContentResolver().notifyChange(PROMOTION_LIST_URI, null);
    }
}
