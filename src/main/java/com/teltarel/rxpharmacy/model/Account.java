/*
 * Holds the account's identity and verification state as plain fields with a getter and setter
 * each and no logic, so every value is exactly what was last set. Until a setter runs, the strings
 * are null and the booleans false.
 */
package com.teltarel.rxpharmacy.model;

/**
 * The signed-in account, as the server sends it. At most one is stored.
 */
public class Account {
    private String id;
    private String email;
    private String phoneNumber;
    private boolean emailVerified;
    private boolean phoneVerified;
    /**
     * A flag of its own: nothing here derives it from emailVerified or phoneVerified, so setting
     * those leaves it unchanged.
     */
    private boolean verified;
    private boolean hippaConsentRequired;
    private boolean complete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isHippaConsentRequired() {
        return hippaConsentRequired;
    }

    public void setHippaConsentRequired(boolean hippaConsentRequired) {
        this.hippaConsentRequired = hippaConsentRequired;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
