/*
 * Binds one MedicationItem into a list row and keeps the row and the item in step both ways. bind
 * copies name, checked and checkable onto the check box, then inflates one health_medication_item
 * view per RefillItem into the medications container. The check box listener writes each user
 * toggle back into item.checked. Both paths end in showMedications, which decides whether the
 * container shows. The item field is shared by bind and the listener, so the order of steps in
 * bind matters.
 */
package com.teltarel.rxpharmacy.medication;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.viewmodel.MedicationItem;
import com.teltarel.rxpharmacy.viewmodel.RefillItem;
import com.rxwikiplus.a6626536441.R;

/**
 * Row of a profile: its name on a check box; a checked row that can expand shows the profile's
 * medications. Checking keeps the state in the item, so the adapter carries it over a reload.
 */
public class MedicationItemViewHolder extends RecyclerView.ViewHolder {
    private final CheckBox nameView;
    private final ViewGroup medicationsView;
    /**
     * Null while bind updates the check box; the listener returns early in that state.
     */
    private MedicationItem item;

    public MedicationItemViewHolder(View itemView) {
        super(itemView);
        nameView = (CheckBox) itemView.findViewById(R.id.healthItemName);
        medicationsView = (ViewGroup) itemView.findViewById(R.id.healthItemMedications);
        nameView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item == null) return;

                item.checked = isChecked;
                showMedications();
            }
        });
    }

    public void bind(MedicationItem item) {
        // Cleared before setChecked because setChecked fires the listener; with the old item still
        // set, a recycled row would write this item's checked value into the previously bound
        // item.
        this.item = null;
        nameView.setText(item.name);
        nameView.setChecked(item.checked);
        nameView.setEnabled(item.checkable);
        this.item = item;

        // A recycled row still holds the views of its previous item, so they are removed first;
        // otherwise medication lines would pile up with each bind.
        medicationsView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (RefillItem refill : item.refillItems) {
            View view = inflater.inflate(R.layout.health_medication_item, medicationsView, false);
            ((TextView) view.findViewById(R.id.medicationName)).setText(refill.name);
            show(view, R.id.refillsLeft, refill.hasRefillCount, refill.refillsLeftMessage);
            // The date message is built even when hasRefillDate is false, because show always sets
            // the text and only the visibility follows the flag.
            show(view, R.id.refillDate, refill.hasRefillDate, itemView.getContext().getString(
                    R.string.refill_date_message, CollectionUtils.formatDate(itemView.getContext(), refill.refillDate)));
            show(view, R.id.medicationNote, refill.hasNote, refill.note);
            medicationsView.addView(view);
        }
        showMedications();
    }

    private void showMedications() {
        // Shown only when both flags are true; for example an expandable item that is unchecked,
        // or a checked item that is not expandable, keeps the list GONE.
        medicationsView.setVisibility(item.expandable && item.checked ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden line takes no space in the row.
     */
    private static void show(View row, int id, boolean shown, String text) {
        TextView view = (TextView) row.findViewById(id);
        view.setText(text);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
