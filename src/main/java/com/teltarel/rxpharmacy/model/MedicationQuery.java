/*
 * Holds a medication with dosage, refill count, refill date and note. accountId is fixed by the
 * constructor; every other field is set through setters.
 */
package com.teltarel.rxpharmacy.model;

/**
 * One medication of the account, in the profile named by groupId (or none).
 */
public class MedicationQuery {
    /**
     * Set once and never exposed by a getter.
     */
    private final String accountId;
    private String id;
    /**
     * AccountBundle.getMedications compares this with String.equals, so a null value matches no
     * profile.
     */
    private String groupId;
    private String name;
    private String dosage;
    /**
     * Boxed, so it can be null as well as a count; unboxing a null into an int throws a
     * NullPointerException.
     */
    private Integer refillsLeft;
    /**
     * Also boxed and nullable, with the same unboxing rule as refillsLeft.
     */
    private Long refillDate;
    private String note;

    public MedicationQuery(String accountId) {
        this.accountId = accountId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public Integer getRefillsLeft() {
        return refillsLeft;
    }

    public void setRefillsLeft(Integer refillsLeft) {
        this.refillsLeft = refillsLeft;
    }

    /**
     * Epoch milliseconds.
     */
    public Long getRefillDate() {
        return refillDate;
    }

    public void setRefillDate(Long refillDate) {
        this.refillDate = refillDate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
