/*
 * Holds a profile's MedicationGroup and its list of MedicationQuery objects, each set and read
 * back through a plain setter and getter with no checks.
 */
package com.teltarel.rxpharmacy.model;

import java.util.ArrayList;

/**
 * A refill in progress: the profile it is for and its medications.
 */
public class RefillSession {
    private MedicationGroup medicationGroup;
    /**
     * Null until set; the getter returns this same list, not a copy.
     */
    private ArrayList<MedicationQuery> medicationQueries;

    public MedicationGroup getMedicationGroup() {
        return medicationGroup;
    }

    public void setMedicationGroup(MedicationGroup medicationGroup) {
        this.medicationGroup = medicationGroup;
    }

    public ArrayList<MedicationQuery> getMedicationQueries() {
        return medicationQueries;
    }

    public void setMedicationQueries(ArrayList<MedicationQuery> medicationQueries) {
        this.medicationQueries = medicationQueries;
    }
}
