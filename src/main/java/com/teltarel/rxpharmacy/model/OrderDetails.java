/*
 * Holds an order's server-side shape in mutable fields set through setters. It has two nested
 * types: OrderRecipient groups MedicationItem lines under a profile, and recipients holds those
 * groups. Dates stay as strings here and status is a plain int. Several fields have setters but no
 * getters: medicationId and orderId on the line, and profileId on the recipient.
 */
package com.teltarel.rxpharmacy.model;

import java.util.List;

/**
 * An order as the server describes it; OrderHistoryUtils.parseOrder turns it into an Order.
 */
public class OrderDetails {
    private String orderId;
    /**
     * A primitive int, so a status that is never set reads as 0.
     */
    private int status;
    private String createdDate;
    /**
     * In the same string form as createdDate and not parsed in this class.
     */
    private String updatedDate;
    private String pharmacyId;
    /**
     * Null until setRecipients runs. The same OrderRecipient type fills Order.recipients, whose
     * counters treat a null list, or a recipient with null medications, as empty.
     */
    private List<OrderRecipient> recipients;
    /**
     * Both addresses use the shared Address type, whose orderId the constructor fixes.
     */
    private Address pharmacyAddress;
    private Address deliveryAddress;
    private String referenceNumber;
    private String customerName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * As the server sends it, e.g. "2019-05-01T14:30:00" (UTC).
     */
    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public List<OrderRecipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<OrderRecipient> recipients) {
        this.recipients = recipients;
    }

    public Address getPharmacyAddress() {
        return pharmacyAddress;
    }

    public void setPharmacyAddress(Address pharmacyAddress) {
        this.pharmacyAddress = pharmacyAddress;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * One medication line of an order.
     */
    public static class MedicationItem {
        private String medicationId;
        private String medicationName;
        private String prescriptionNumber;
        /**
         * A primitive that defaults to false, so a line whose flag was never set reports an
         * unsuccessful refill.
         */
        private boolean refillSuccessful;
        /**
         * Has a setter only and cannot be read back through this class.
         */
        private String orderId;

        public void setMedicationId(String medicationId) {
            this.medicationId = medicationId;
        }

        public String getMedicationName() {
            return medicationName;
        }

        public void setMedicationName(String medicationName) {
            this.medicationName = medicationName;
        }

        public String getPrescriptionNumber() {
            return prescriptionNumber;
        }

        public void setPrescriptionNumber(String prescriptionNumber) {
            this.prescriptionNumber = prescriptionNumber;
        }

        public boolean isRefillSuccessful() {
            return refillSuccessful;
        }

        public void setRefillSuccessful(boolean refillSuccessful) {
            this.refillSuccessful = refillSuccessful;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * A profile the order was for, with its medications.
     */
    public static class OrderRecipient {
        private String profileId;
        private String profileName;
        /**
         * May be null; Order.medicationCount checks for that before calling size.
         */
        private List<MedicationItem> medications;

        public void setProfileId(String profileId) {
            this.profileId = profileId;
        }

        public String getProfileName() {
            return profileName;
        }

        public void setProfileName(String profileName) {
            this.profileName = profileName;
        }

        public List<MedicationItem> getMedications() {
            return medications;
        }

        public void setMedications(List<MedicationItem> medications) {
            this.medications = medications;
        }
    }
}
