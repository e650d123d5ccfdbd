package com.teltarel.rxpharmacy.viewmodel;

import android.content.Context;

import com.teltarel.rxpharmacy.model.MedicationQuery;
import com.rxwikiplus.a6626536441.R;

/**
 * One medication of a medications row: its name with the dosage, and what MedicationItemFactory
 * sets from the medication's refills left, refill date and note.
 */
public class RefillItem {
    public final String name;
    public final String note;
    public boolean selectable;
    public boolean readOnly;
    public boolean hasNote;
    public boolean hasRefillCount;
    public boolean hasRefillDate;
    public boolean expanded;
    public String refillsLeftMessage;
    public Long refillDate;

    public RefillItem(Context context, MedicationQuery medication) {
        String name = medication.getName() == null ? "" : medication.getName();
        String dosage = medication.getDosage() == null ? "" : medication.getDosage();
        this.name = context.getString(R.string.medication_name_and_dosage, name, dosage).trim();
        this.note = medication.getNote();
    }
}
