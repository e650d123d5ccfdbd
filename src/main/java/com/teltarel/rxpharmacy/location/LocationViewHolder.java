/*
 * Displays one location as a name, up to three address lines, a tappable phone number, its opening
 * hours in a nested list, and a star showing whether it is the default. bind stores the Address so
 * that the click listeners, set up once in the constructor, act on whichever location the recycled
 * row currently shows. Tapping the address opens a map at its coordinates, tapping the phone dials
 * it, and tapping the star starts a SetDefaultLocationTask for an unstarred location.
 */
package com.teltarel.rxpharmacy.location;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.common.SnackbarUtils;
import com.teltarel.rxpharmacy.db.task.SetDefaultLocationTask;
import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.HoursEntry;
import com.rxwikiplus.a6626536441.R;

import java.util.ArrayList;

/**
 * Holder for location
 */

public class LocationViewHolder extends RecyclerView.ViewHolder {
        private Address location;
        private View addressContainer;
        private TextView nameView;
        private TextView addressLineOneView;
        private TextView addressLineTwoView;
        private TextView addressLineThreeView;
        private View starView;
        private CheckBox starBox;
        /**
         * One adapter per row, reused across binds; bind replaces its entries each time.
         */
        private HoursAdapter hoursAdapter;
        private TextView phoneView;

    public LocationViewHolder(View itemView) {
        super(itemView);
        Context appContext = itemView.getContext().getApplicationContext();

        // find views
        addressContainer = itemView.findViewById(R.id.address_container);
        nameView = (TextView) itemView.findViewById(R.id.location_name);
        addressLineOneView = (TextView) itemView.findViewById(R.id.address_line_one);
        addressLineTwoView = (TextView) itemView.findViewById(R.id.address_line_two);
        addressLineThreeView = (TextView) itemView.findViewById(R.id.address_line_three);
        phoneView = (TextView) itemView.findViewById(R.id.phone);
        starView = itemView.findViewById(R.id.star);
        starBox = (CheckBox) itemView.findViewById(R.id.star_box);

        RecyclerView hoursList = (RecyclerView) itemView.findViewById(R.id.hours_list);
        hoursList.setLayoutManager(new LinearLayoutManager(appContext,
                LinearLayoutManager.VERTICAL, false));
        hoursAdapter = new HoursAdapter();
        hoursList.setAdapter(hoursAdapter);

        // listeners
        addressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the first bind, or after binding null, do nothing.
                if (location == null) return;

                CollectionUtils.openMap(v.getContext(),
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getName());
            }
        });

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (location == null) return;

                CollectionUtils.dial(v.getContext(), location.getPhoneNumber());
            }
        });

        starView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // An already-starred location is the default, so the tap only shows the message
                // again and starts no task. The box's checked state changes only in bind, never in
                // this listener.
                if (starBox.isChecked()) {
                    showDefaultLocationMessage(context);
                    return;
                }

                if (location == null) return;

                String locationId = location.getId();
                // Without an id there is nothing to store as default, so the tap is ignored
                // without any message.
                if (TextUtils.isEmpty(locationId)) return;

                new SetDefaultLocationTask(context).execute(locationId);
                showDefaultLocationMessage(context);
            }
        });
        // amber (#FBC02D)
        starBox.setBackgroundTintList(ColorStateList.valueOf(0xFFFBC02D));
    }

    private void showDefaultLocationMessage(Context context) {
        // The snackbar helper takes an Activity, so for any other context the message is silently
        // skipped.
        if (!(context instanceof Activity)) {
            return;
        }

        SnackbarUtils.showSnackbar((Activity) context, addressContainer,
                R.string.update_default_location_message);
    }

    public void bind(Address location, boolean selected) {
        // kept for the click listeners
        this.location = location;

        String name = null;
        String lineOne = null;
        String lineTwo = null;
        String lineThree = null;
        String phone = null;
        ArrayList<HoursEntry> hours = null;
        // Every field starts null so that binding a null location clears all texts and empties the
        // hours list.
        if (location != null) {
            name = location.getName();
            lineOne = location.getAddressLineOne();
            lineTwo = location.getAddressLineTwo();
            phone = location.getPhoneNumber();

            String city = location.getCity();
            String state = location.getState();
            String zip = location.getZip();
            // The third line is built only when city, state and zip are all present, e.g.
            // "Springfield", "IL", "62701" becomes "Springfield, IL 62701"; if any is missing the
            // line is left empty.
            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(state) &&
                    !TextUtils.isEmpty(zip)) {
                lineThree = city + ", " + state + " " + zip;
            }

            hours = location.getHours();
        }

        nameView.setText(name);
        addressLineOneView.setText(lineOne);
        addressLineTwoView.setText(lineTwo);
        addressLineThreeView.setText(lineThree);
        phoneView.setText(phone);
        hoursAdapter.setHours(hours);

        starBox.setChecked(selected);

        // set visibility
        nameView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        // Like the name, the second line and the phone collapse when empty; the first and third
        // address lines stay laid out even when blank.
        addressLineTwoView.setVisibility(TextUtils.isEmpty(lineTwo) ? View.GONE : View.VISIBLE);
        phoneView.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
    }
}
