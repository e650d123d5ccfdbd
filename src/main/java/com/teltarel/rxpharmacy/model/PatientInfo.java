/*
 * Holds the patient fields as plain getters and setters with no logic. The two colours are boxed
 * Integers so that a missing value is null, while acceptedTerms is a primitive that defaults to
 * false. Every string stays null until its setter runs.
 */
package com.teltarel.rxpharmacy.model;

/**
 * The device's patient record from the server: auth token and the pharmacy's branding. One is
 * stored.
 */
public class PatientInfo {
    private String id;
    /**
     * Only stored and returned; nothing in this class builds, checks or clears it.
     */
    private String authToken;
    private String name;
    private Integer primaryColor;
    private Integer secondaryColor;
    private String logoUrl;
    private boolean acceptedTerms;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An ARGB colour, or null when the pharmacy has none.
     */
    public Integer getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(Integer primaryColor) {
        this.primaryColor = primaryColor;
    }

    /**
     * In the same ARGB-or-null form as getPrimaryColor. Unboxing a null into an int throws, so
     * callers must check before passing it where an int is expected.
     */
    public Integer getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Integer secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Returns false until setAcceptedTerms(true) runs.
     */
    public boolean hasAcceptedTerms() {
        return acceptedTerms;
    }

    public void setAcceptedTerms(boolean acceptedTerms) {
        this.acceptedTerms = acceptedTerms;
    }
}
