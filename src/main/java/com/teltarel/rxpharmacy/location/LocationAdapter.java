/*
 * Lists the addresses of a LocationData in location_item rows and marks the row whose address id
 * matches the data's primary address; setLocations replaces the list and the marked address
 * together and then refreshes every row.
 */
package com.teltarel.rxpharmacy.location;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.LocationData;
import com.rxwikiplus.a6626536441.R;

import java.util.ArrayList;

/**
 * Adapter for showing list of locations
 */

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Address> locations;
    private Address selectedLocation;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.location_item, parent, false);

        return new LocationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationViewHolder) {
            bindHolder((LocationViewHolder) holder, position);
        }
    }

    private void bindHolder(LocationViewHolder holder, int position) {
        Address location = locations.get(position);
        // A row counts as selected only when a primary address exists and its id equals this row's
        // id, so with no primary address no row is starred.
        boolean selected = selectedLocation != null &&
                selectedLocation.getId().equals(location.getId());
        holder.bind(location, selected);
    }

    @Override
    public int getItemCount() {
        return locations == null ? 0 : locations.size();
    }

    public void setLocations(LocationData locationData) {
        // Null data clears both the selection and the list, which gives zero rows.
        selectedLocation = locationData == null ? null : locationData.getPrimaryAddress();
        locations = locationData == null ? null : locationData.getAddresses();
        notifyDataSetChanged();
    }
}
