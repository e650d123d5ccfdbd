package com.teltarel.rxpharmacy.refill.guest;

import android.view.View;
import android.widget.TextView;

import com.teltarel.rxpharmacy.model.RefillItem;
import com.teltarel.rxpharmacy.refill.RefillViewHolder;
import com.rxwikiplus.a6626536441.R;

/**
 * Row of a medication in the guest's refill: its name.
 */
public class GuestSelectedMedicationViewHolder extends RefillViewHolder {
    private final TextView nameView;

    public GuestSelectedMedicationViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.selectedMedicationName);
    }

    @Override
    public void bind(RefillItem item) {
        nameView.setText(item.getName());
    }
}
