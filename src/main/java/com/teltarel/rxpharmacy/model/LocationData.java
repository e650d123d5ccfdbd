/*
 * Pairs the location list with the default location. Nothing links primaryAddress to an entry of
 * addresses, so either may be null independently.
 */
package com.teltarel.rxpharmacy.model;

import java.util.ArrayList;

/**
 * LocationListLoader's result: the patient's locations and the default one.
 */
public class LocationData {
    private ArrayList<Address> addresses;
    private Address primaryAddress;

    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(ArrayList<Address> addresses) {
        this.addresses = addresses;
    }

    public Address getPrimaryAddress() {
        return primaryAddress;
    }

    public void setPrimaryAddress(Address primaryAddress) {
        this.primaryAddress = primaryAddress;
    }
}
