/*
 * Spinner adapter of strings that starts filled with the medication_names array resource. setItems
 * swaps in a new list, and a null or empty list is ignored, so the old entries stay.
 */
package com.teltarel.rxpharmacy.medication;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.rxwikiplus.a6626536441.R;

import java.util.Arrays;
import java.util.List;

public class MedicationSpinnerAdapter extends ArrayAdapter<String> {
    public MedicationSpinnerAdapter(Context context) {
        super(context, R.layout.rx_spinner_dropdown_item);
        setItems(Arrays.asList(context.getResources().getStringArray(R.array.medication_names)));
    }

    public void setItems(List<String> items) {
        // Returning here keeps the current entries rather than clearing the spinner.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        this.clear();
        this.addAll(items);
        this.notifyDataSetChanged();
    }
}
