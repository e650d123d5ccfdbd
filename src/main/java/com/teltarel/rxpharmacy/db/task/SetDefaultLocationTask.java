/*
 * Background task that marks one location as the default in the database, then has the
 * location-list and account-data loaders reload.
 */
package com.teltarel.rxpharmacy.db.task;

import android.content.Context;
import android.os.AsyncTask;

import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.db.loader.LocationListLoader;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;

/**
 * Stores the given location as the patient's default, then notifies the screens that show it.
 */
public class SetDefaultLocationTask extends AsyncTask<String, Void, Void> {
    private final Context appContext;

    public SetDefaultLocationTask(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... locationIds) {
        RxQueries.setPrimaryAddress(DatabaseManager.getInstance(appContext).getWritableDatabase(), locationIds[0]);
        // The notifications must follow the write, so that both loaders re-read the updated flag.
        LocationListLoader.notifyLocationListChanged(appContext);
        RxDataLoader.notifyRxDataChanged(appContext);
        return null;
    }
}
