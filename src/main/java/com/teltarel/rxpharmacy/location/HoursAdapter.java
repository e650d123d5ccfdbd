/*
 * Supplies one row per HoursEntry to a RecyclerView, inflating hours_item rows and handing each
 * entry to an HoursViewHolder for display; the list is swapped in whole through setHours, and a
 * null list shows no rows.
 */
package com.teltarel.rxpharmacy.location;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltarel.rxpharmacy.model.HoursEntry;
import com.rxwikiplus.a6626536441.R;

import java.util.ArrayList;

/**
 * Adapter for hours
 */

public class HoursAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HoursEntry> hours;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.hours_item, parent, false);

        return new HoursViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only HoursViewHolder rows are bound; any other holder type is left untouched.
        if (holder instanceof HoursViewHolder) {
            bindHolder((HoursViewHolder) holder, position);
        }
    }

    private void bindHolder(HoursViewHolder holder, int position) {
        holder.bind(hours.get(position));
    }

    @Override
    public int getItemCount() {
        return hours == null ? 0 : hours.size();
    }

    /**
     * Keeps the given list itself rather than a copy of its items, then redraws every row.
     */
    public void setHours(ArrayList<HoursEntry> hours) {
        this.hours = hours;
        notifyDataSetChanged();
    }
}
