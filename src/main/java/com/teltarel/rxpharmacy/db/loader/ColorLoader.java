/*
 * Reads the stored patient info and pushes its primary and secondary colors into the shared
 * ThemeManager instance, returning no data. The loader's effect is that change to the theme.
 * notifyColorsChanged signals the same URI that getUri reports, and
 * RxDataLoader.notifyRxDataChanged also calls it.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltarel.rxpharmacy.common.ThemeManager;
import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.PatientInfo;

public class ColorLoader extends ContentLoader
{
    private static final Uri COLOR_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/color");

    public ColorLoader(Context context)
    {
        super(context);
    }

    @Override
    protected Uri getUri()
    {
        return COLOR_URI;
    }
    
    @Override
    public Object load()
    {
        return loadColors();
    }
    
    /**
     * Always returns null, so the load result carries nothing and only the theme update matters.
     * If no patient info is stored, the theme colors are left as they were.
     */
    public Void loadColors()
    {
        SQLiteDatabase db = DatabaseManager.getInstance(getContext().getApplicationContext()).getReadableDatabase();
        
        PatientInfo patientInfo = RxQueries.getPatientInfo(db);
        
        if (patientInfo == null)
        {
            return null;
        }
        
        ThemeManager.getInstance().setPrimaryColor(patientInfo.getPrimaryColor());
        ThemeManager.getInstance().setSecondaryColor(patientInfo.getSecondaryColor());
        
        return null;
    }
    
    public static void notifyColorsChanged(Context context)
    {
        context.getContentResolver().notifyChange(COLOR_URI, null);
    }
}
