package com.teltarel.rxpharmacy.viewmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the medications list: a profile with its medications. A checked row shows its
 * medications.
 */
public class MedicationItem {
    public String id;
    public String name;
    public boolean checkable;
    public boolean checked;
    public boolean expandable;
    public List<RefillItem> refillItems = new ArrayList<>();
}
