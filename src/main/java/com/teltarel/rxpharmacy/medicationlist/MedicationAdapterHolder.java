package com.teltarel.rxpharmacy.medicationlist;

import com.teltarel.rxpharmacy.medication.MedicationListAdapter;

/**
 * Holds the medications list's adapter, made with the holder.
 */
public class MedicationAdapterHolder {
    public final MedicationListAdapter adapter = new MedicationListAdapter();
}
