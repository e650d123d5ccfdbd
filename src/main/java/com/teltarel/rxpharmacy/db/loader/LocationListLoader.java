/*
 * Loads the stored patient's address list and primary address into a LocationData from the
 * readable database. notifyLocationListChanged signals the same URI that getUri reports.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.LocationData;
import com.teltarel.rxpharmacy.model.PatientInfo;

import java.util.ArrayList;

public class LocationListLoader extends ContentLoader
{
    private static final Uri LOCATION_LIST_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/location_list");

    public LocationListLoader(Context context)
    {
        super(context);
    }

    @Override
    protected Uri getUri()
    {
        return LOCATION_LIST_URI;
    }
    
    @Override
    public Object load()
    {
        return loadLocationList();
    }
    
    /**
     * Unlike its sibling loaders, this one has no patient-info guard: patientInfo may be null and
     * goes straight to both address queries, so how they treat null decides the contents. The
     * LocationData returned is never null.
     */
    public LocationData loadLocationList()
    {
        LocationData locationData = new LocationData();
        
        SQLiteDatabase db = DatabaseManager.getInstance(getContext().getApplicationContext()).getReadableDatabase();
        
        PatientInfo patientInfo = RxQueries.getPatientInfo(db);
        
        ArrayList<Address> addresses = RxQueries.getAddresses(db, patientInfo);
        
        Address primaryAddress = RxQueries.getPrimaryAddress(db, patientInfo);
        
        locationData.setAddresses(addresses);
        locationData.setPrimaryAddress(primaryAddress);
        
        return locationData;
    }
    
    public static void notifyLocationListChanged(Context context)
    {
        context.getContentResolver().notifyChange(LOCATION_LIST_URI, null);
    }
}
