package com.teltarel.rxpharmacy.model;

/**
 * A profile of the account (a family member), whose medications carry its id.
 */
public class MedicationGroup {
    private final String accountId;
    private String id;
    private String name;

    public MedicationGroup(String accountId) {
        this.accountId = accountId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
