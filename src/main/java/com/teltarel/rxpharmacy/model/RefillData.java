/*
 * Carries a refill's items with flags and a count that callers set through the setters. The
 * getters return exactly what was set. Nothing here derives the flags or the count from the items,
 * so whoever fills it must keep them consistent.
 */
package com.teltarel.rxpharmacy.model;

import java.util.ArrayList;

/**
 * A refill confirmation, built by AbstractRefillLoader.
 */
public class RefillData {
    private RefillSession refillSession;
    /**
     * Null until setRefillItems is called; getRefillItems returns this same list, so later changes
     * to it show here.
     */
    private ArrayList<RefillItem> refillItems;
    private boolean hasSelected;
    private boolean hasDisabled;
    private int activeCount;

    public void setRefillSession(RefillSession refillSession) {
        this.refillSession = refillSession;
    }

    public void setRefillItems(ArrayList<RefillItem> refillItems) {
        this.refillItems = refillItems;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }

    public void setHasDisabled(boolean hasDisabled) {
        this.hasDisabled = hasDisabled;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public ArrayList<RefillItem> getRefillItems() {
        return refillItems;
    }

    public boolean hasSelected() {
        return hasSelected;
    }

    public boolean hasDisabled() {
        return hasDisabled;
    }

    public int getActiveCount() {
        return activeCount;
    }
}
