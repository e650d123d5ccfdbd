package com.teltarel.rxpharmacy.refill.guest;

import com.teltarel.rxpharmacy.model.RefillItem;
import com.teltarel.rxpharmacy.model.RefillSession;

import java.util.ArrayList;

/**
 * The guest's refill in progress, kept in memory.
 */
public class GuestRefillManager {
    private static final GuestRefillManager INSTANCE = new GuestRefillManager();

    private RefillSession refillSession;
    private ArrayList<RefillItem> refillItems;

    public static GuestRefillManager getInstance() {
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
}
