package com.teltarel.rxpharmacy.refill;

import com.teltarel.rxpharmacy.model.RefillItem;
import com.teltarel.rxpharmacy.model.RefillSession;

import java.util.ArrayList;

/**
 * The signed-in user's refill in progress, kept in memory.
 */
public class RefillManager {
    private static final RefillManager INSTANCE = new RefillManager();

    private RefillSession refillSession;
    private ArrayList<RefillItem> refillItems;
    private boolean pending;
    private String pendingMedicationId;

    public static RefillManager getInstance() {
        return INSTANCE;
    }

    public RefillSession getRefillSession() {
        return refillSession;
    }

    public void setRefillSession(RefillSession refillSession) {
        this.refillSession = refillSession;
    }

    public ArrayList<RefillItem> getRefillItems() {
        return refillItems;
    }

    public void setRefillItems(ArrayList<RefillItem> refillItems) {
        this.refillItems = refillItems;
    }

    /** Set while a medication is being added for the refill. */
    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getPendingMedicationId() {
        return pendingMedicationId;
    }

    public void setPendingMedicationId(String pendingMedicationId) {
        this.pendingMedicationId = pendingMedicationId;
    }
}
