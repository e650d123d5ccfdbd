/*
 * Describes a place with a name, postal fields, phone number, coordinates and opening hours. The
 * two ids are fixed by the constructor and every other field is set through setters. country and
 * orderId have no getter in this class. All reads return the stored references directly.
 */
package com.teltarel.rxpharmacy.model;

import java.util.ArrayList;

/**
 * A pharmacy location of the patient, or an address inside an order.
 */
public class Address {
    private final String orderId;
    /**
     * Filled from the constructor's locationId argument.
     */
    private final String id;
    private String name;
    private String addressLineOne;
    private String addressLineTwo;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String phoneNumber;
    /**
     * Stays 0.0 until setLatitude runs, and the same holds for longitude, so an address whose
     * coordinates were never set reads as 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * Null until setHours runs, so code that loops over getHours must check for null.
     */
    private ArrayList<HoursEntry> hours;
    private boolean primary;

    /**
     * orderId is null for a pharmacy location.
     */
    public Address(String orderId, String locationId) {
        this.orderId = orderId;
        this.id = locationId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressLineOne() {
        return addressLineOne;
    }

    public void setAddressLineOne(String addressLineOne) {
        this.addressLineOne = addressLineOne;
    }

    public String getAddressLineTwo() {
        return addressLineTwo;
    }

    public void setAddressLineTwo(String addressLineTwo) {
        this.addressLineTwo = addressLineTwo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ArrayList<HoursEntry> getHours() {
        return hours;
    }

    public void setHours(ArrayList<HoursEntry> hours) {
        this.hours = hours;
    }

    /**
     * True for the patient's default location.
     */
    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }
}
