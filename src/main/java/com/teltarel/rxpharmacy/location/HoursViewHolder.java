/*
 * Shows one HoursEntry as a day label and a time label, with the time text built by the entry from
 * the application context captured at construction.
 */
package com.teltarel.rxpharmacy.location;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.teltarel.rxpharmacy.model.HoursEntry;
import com.rxwikiplus.a6626536441.R;

/**
 * Hours view holder
 */

public class HoursViewHolder extends RecyclerView.ViewHolder {
    private Context appContext;
    private TextView dayView;
    private TextView timeView;

    public HoursViewHolder(View itemView) {
        super(itemView);
        appContext = itemView.getContext().getApplicationContext();

        dayView = (TextView) itemView.findViewById(R.id.day);
        timeView = (TextView) itemView.findViewById(R.id.time);
    }

    /**
     * A null entry leaves both values null, so setText clears both labels instead of leaving text
     * from a recycled row.
     */
    public void bind(HoursEntry entry) {
        String day = null;
        String hours = null;
        if (entry != null) {
            day = entry.getDay();
            hours = entry.formatHours(appContext);
        }

        dayView.setText(day);
        timeView.setText(hours);
    }
}
