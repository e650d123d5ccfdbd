/*
 * Binds the guest refill flow's selected-medication list to the base refill adapter, using the
 * guest item layout and a view holder built for each inflated row.
 */
package com.teltarel.rxpharmacy.refill.guest;

import android.view.View;

import com.teltarel.rxpharmacy.refill.RefillAdapterBase;
import com.teltarel.rxpharmacy.refill.RefillViewHolder;
import com.rxwikiplus.a6626536441.R;

public class GuestRefillMedicationAdapter extends RefillAdapterBase {

    @Override
    protected int getLayoutResId() {
        return R.layout.guest_refill_selected_medication_item;
    }

    @Override
    protected RefillViewHolder createViewHolder(View itemView) {
        return new GuestSelectedMedicationViewHolder(itemView);
    }
}
