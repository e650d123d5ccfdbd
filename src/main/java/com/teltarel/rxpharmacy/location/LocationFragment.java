/*
 * Shows every location in a vertical list: the view creates a LocationAdapter, a
 * LocationListLoader then delivers LocationData, and the load callback pushes it into that
 * adapter. The application context kept in onAttach serves both the layout manager and the loader.
 * Each resume reports the "Locations" screen to analytics.
 */
package com.teltarel.rxpharmacy.location;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltarel.rxpharmacy.analytics.Analytics;
import com.teltarel.rxpharmacy.db.loader.LocationListLoader;
import com.teltarel.rxpharmacy.model.LocationData;
import com.rxwikiplus.a6626536441.R;

/**
 * Fragment showing all locations
 */

public class LocationFragment extends Fragment {
    private Context appContext;
    private RecyclerView locationList;
    private LocationAdapter locationAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreateView and the loader factory below both need a context, and
        // both run after attach.
        appContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        locationList = (RecyclerView) view.findViewById(R.id.location_list);
        locationList.setLayoutManager(new LinearLayoutManager(appContext,
                LinearLayoutManager.VERTICAL, false));
        locationAdapter = new LocationAdapter();
        locationList.setAdapter(locationAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader starts only here, after onCreateView has created locationAdapter, so
        // onLoadFinished can reach it.
        getLoaderManager().initLoader(9, null,
                new LoaderManager.LoaderCallbacks<LocationData>() {
                    @Override
                    public Loader<LocationData> onCreateLoader(int id, Bundle args) {
                        return new LocationListLoader(appContext);
                    }

                    @Override
                    public void onLoadFinished(Loader<LocationData> loader,
                                               LocationData data) {
                        // A null result is ignored, so any list already shown stays in place.
                        if (data == null) {
                            return;
                        }
                        locationAdapter.setLocations(data);
                    }

                    @Override
                    public void onLoaderReset(Loader<LocationData> loader) {
                        // do nothing
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only on first creation, so returning to this screen counts
        // again.
        Analytics.getInstance().trackScreen("Locations");
    }
}
