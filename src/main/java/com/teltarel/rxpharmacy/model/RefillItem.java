/*
 * Pairs a medication name and its selected and disabled flags, which are fixed at construction,
 * with a MedicationQuery that is attached later through the setter.
 */
package com.teltarel.rxpharmacy.model;

/**
 * One medication picked for a refill, matched by name to a stored medication.
 */
public class RefillItem {
    private final String name;
    private final boolean selected;
    private final boolean disabled;
    /**
     * Stays null until setMedicationQuery is called, so getMedicationQuery can return null.
     */
    private MedicationQuery medicationQuery;

    public RefillItem(String name, boolean selected, boolean disabled) {
        this.name = name;
        this.selected = selected;
        this.disabled = disabled;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setMedicationQuery(MedicationQuery medicationQuery) {
        this.medicationQuery = medicationQuery;
    }

    public MedicationQuery getMedicationQuery() {
        return medicationQuery;
    }
}
