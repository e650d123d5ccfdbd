/*
 * Carries a guest's refill data as five fields filled through setters. Only the refill session and
 * the address list can be read back through getters here. Each list is kept by reference, not
 * copied.
 */
package com.teltarel.rxpharmacy.model;

import java.util.ArrayList;

/**
 * GuestRefillLoader's result.
 */
public class GuestRefillData {
    private PatientInfo patientInfo;
    /**
     * Null until setRefillSession runs, so getRefillSession can return null.
     */
    private RefillSession refillSession;
    private Address primaryAddress;
    private ArrayList<Address> addresses;
    private ArrayList<Order> orders;

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

    public void setRefillSession(RefillSession refillSession) {
        this.refillSession = refillSession;
    }

    public void setPrimaryAddress(Address primaryAddress) {
        this.primaryAddress = primaryAddress;
    }

    public void setAddresses(ArrayList<Address> addresses) {
        this.addresses = addresses;
    }

    public void setOrders(ArrayList<Order> orders) {
        this.orders = orders;
    }

    public RefillSession getRefillSession() {
        return refillSession;
    }

    public ArrayList<Address> getAddresses() {
        return addresses;
    }
}
