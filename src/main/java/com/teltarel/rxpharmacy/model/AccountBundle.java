/*
 * Gathers the data loaded for one account into a single object filled through setters. Only some
 * fields have getters here; addresses, coupons, orders, order history, refill queries and
 * reminders have setters only. getMedications is the only logic: it filters favorites by profile
 * id into a fresh list.
 */
package com.teltarel.rxpharmacy.model;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Everything RxDataLoader reads in one pass. A guest has patient info but no account.
 */
public class AccountBundle {
    private PatientInfo patientInfo;
    private Address primaryAddress;
    private ArrayList<Address> addresses;
    private ArrayList<Promotion> coupons;
    private ArrayList<Order> orders;
    private ArrayList<MedicationGroup> medicationGroups;
    private Account account;
    private ArrayList<Order> orderHistory;
    /**
     * Each key maps to its own list of queries; the map is stored by reference as given.
     */
    private HashMap<String, ArrayList<MedicationQuery>> refillQueries;
    private ArrayList<MedicationQuery> favorites;
    private ArrayList<Reminder> reminders;

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

    public Address getPrimaryAddress() {
        return primaryAddress;
    }

    public void setPrimaryAddress(Address primaryAddress) {
        this.primaryAddress = primaryAddress;
    }

    public void setAddresses(ArrayList<Address> addresses) {
        this.addresses = addresses;
    }

    public void setCoupons(ArrayList<Promotion> coupons) {
        this.coupons = coupons;
    }

    public void setOrders(ArrayList<Order> orders) {
        this.orders = orders;
    }

    /**
     * The account's profiles.
     */
    public ArrayList<MedicationGroup> getMedicationGroups() {
        return medicationGroups;
    }

    public void setMedicationGroups(ArrayList<MedicationGroup> medicationGroups) {
        this.medicationGroups = medicationGroups;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setOrderHistory(ArrayList<Order> orderHistory) {
        this.orderHistory = orderHistory;
    }

    public void setRefillQueries(HashMap<String, ArrayList<MedicationQuery>> refillQueries) {
        this.refillQueries = refillQueries;
    }

    /**
     * All medications of the account, in any group or none.
     */
    public ArrayList<MedicationQuery> getFavorites() {
        return favorites;
    }

    public void setFavorites(ArrayList<MedicationQuery> favorites) {
        this.favorites = favorites;
    }

    public void setReminders(ArrayList<Reminder> reminders) {
        this.reminders = reminders;
    }

    /**
     * Returns a new list on every call, so callers may change it without touching favorites. It is
     * empty, never null, when favorites or groupId is null or when nothing matches. For example,
     * favorites with group ids "a", null and "a" and a groupId of "a" give the first and third
     * entries, in favorites order.
     */
    public List<MedicationQuery> getMedications(String groupId) {
        List<MedicationQuery> medications = new ArrayList<>();
        if (favorites != null && groupId != null) {
            for (MedicationQuery medication : favorites) {
                // equals is called on the argument, which is already known to be non-null, so a
                // medication with a null group id fails the match instead of throwing.
                if (groupId.equals(medication.getGroupId())) {
                    medications.add(medication);
                }
            }
        }
        return medications;
    }
}
