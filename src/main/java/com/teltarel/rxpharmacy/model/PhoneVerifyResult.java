package com.teltarel.rxpharmacy.model;

/**
 * The server's answer to a phone number: the registration id for the next steps, and whether the
 * number needs a new account or belongs to one.
 */
public class PhoneVerifyResult {
    private final String id;
    private final boolean requiresSignUp;
    private final boolean requiresLogIn;

    public PhoneVerifyResult(String id, boolean requiresSignUp, boolean requiresLogIn) {
        this.id = id;
        this.requiresSignUp = requiresSignUp;
        this.requiresLogIn = requiresLogIn;
    }

    public String getId() {
        return id;
    }

    public boolean requiresSignUp() {
        return requiresSignUp;
    }

    public boolean requiresLogIn() {
        return requiresLogIn;
    }
}
