/*
 * Turns an AccountBundle into list rows: one MedicationItem for each medication group, holding a
 * RefillItem for each of that group's medications. buildMedicationItems covers every group, and
 * buildMedicationItemsFor covers a single group shown as fixed and checked. buildCheckedMap and
 * isChecked let an adapter carry each row's checked state over to a new list by matching group
 * ids. Every builder switches to the application context before creating RefillItems.
 */
package com.teltarel.rxpharmacy.medication;

import android.content.Context;
import android.text.TextUtils;

import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.model.MedicationGroup;
import com.teltarel.rxpharmacy.model.MedicationQuery;
import com.teltarel.rxpharmacy.viewmodel.MedicationItem;
import com.teltarel.rxpharmacy.viewmodel.RefillItem;
import com.rxwikiplus.a6626536441.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedicationItemFactory {
    /**
     * True when the account is null, has no profiles or no medications at all. In that case
     * buildMedicationItems returns no rows.
     */
    public static boolean isEmpty(AccountBundle account) {
        if (account == null) {
            return true;
        }
        // The second test is on favorites, so an account whose favorites list is empty counts as
        // empty even when it has groups.
        return CollectionUtils.isEmpty(account.getMedicationGroups())
                || CollectionUtils.isEmpty(account.getFavorites());
    }

    public static List<MedicationItem> buildMedicationItems(Context context,
            AccountBundle account, boolean selectable) {
        if (context == null) {
            return new ArrayList<>();
        }

        List<MedicationItem> items = new ArrayList<>();
        // RefillItem receives the application context rather than an Activity.
        context = context.getApplicationContext();
        if (!MedicationItemFactory.isEmpty(account)) {
            for (MedicationGroup aGroup : account.getMedicationGroups()) {
                List<MedicationQuery> medications = account.getMedications(aGroup.getId());

                MedicationItem item = new MedicationItem();
                item.name = aGroup.getName();
                item.checkable = true;
                // A group with no medications is still listed, but it cannot be expanded.
                item.expandable = !CollectionUtils.isEmpty(medications);
                item.id = aGroup.getId();
                if (!CollectionUtils.isEmpty(medications)) {
                    for (MedicationQuery aMed : medications) {
                        // The selectable flag is passed to every refill row, and each row starts
                        // collapsed.
                        RefillItem aRefill = buildRefillItem(context, aMed, selectable, false);
                        item.refillItems.add(aRefill);
                    }
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Returns a list with at most one item, and an empty list when the group is null.
     */
    public static List<MedicationItem> buildMedicationItemsFor(Context context, MedicationGroup group,
            AccountBundle account, boolean selectable) {
        if (context == null) {
            return new ArrayList<>();
        }

        List<MedicationItem> items = new ArrayList<>();
        context = context.getApplicationContext();
        if (group != null) {
            List<MedicationQuery> medications = account.getMedications(group.getId());

            MedicationItem item = new MedicationItem();
            // The single group is locked on: it is checked, cannot be unchecked, and is expandable
            // even with no medications.
            item.expandable = true;
            item.checked = true;
            item.checkable = false;
            item.name = group.getName();
            item.id = group.getId();
            if (!CollectionUtils.isEmpty(medications)) {
                for (MedicationQuery aMed : medications) {
                    RefillItem aRefill = buildRefillItem(context, aMed, selectable, false);
                    item.refillItems.add(aRefill);
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Maps each item id to its checked flag; if two items share an id, the later one wins.
     */
    public static HashMap<String, Boolean> buildCheckedMap(List<MedicationItem> items) {
        HashMap<String, Boolean> checkedMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(items)) {
            for (MedicationItem anItem : items) {
                checkedMap.put(anItem.id, anItem.checked);
            }
        }
        return checkedMap;
    }

    /**
     * Rows that cannot be checked are always treated as checked. A checkable row is checked only
     * if its id maps to true; for example, with {"g1": true}, an item "g2" gets false.
     */
    public static boolean isChecked(HashMap<String, Boolean> checkedMap, MedicationItem item) {
        Boolean isChecked;
        if (!item.checkable) {
            isChecked = true;
        } else if (checkedMap.isEmpty()) {
            isChecked = false;
        } else{
            isChecked = checkedMap.get(item.id);
            if (isChecked == null) {
                isChecked = false;
            }
        }
        return isChecked;
    }

    private static RefillItem buildRefillItem(Context context,
            MedicationQuery medication, boolean selectable, boolean expanded) {
        context = context.getApplicationContext();

        RefillItem item = new RefillItem(context, medication);
        item.selectable = selectable;
        // readOnly is always the inverse of selectable.
        item.readOnly = !selectable;
        Integer refillsLeft = medication.getRefillsLeft();
        Long refillDate = medication.getRefillDate();
        boolean hasNote = !TextUtils.isEmpty(medication.getNote());
        boolean hasRefillCount = refillsLeft != null;
        // hasRefillDate only tests for non-null, while refillDate below is copied only when it is
        // positive; a stored 0 therefore sets the flag but leaves the field at its default.
        boolean hasRefillDate = refillDate != null;
        item.hasNote = hasNote;
        item.hasRefillCount = hasRefillCount;
        item.hasRefillDate = hasRefillDate;
        if (refillsLeft != null) {
            // The count is formatted into a string resource, for example 3 gives the "refills
            // left" message with 3.
            item.refillsLeftMessage = context.getString(R.string.number_refills_left_message, refillsLeft);
        }
        if (refillDate != null && refillDate > 0) {
            item.refillDate = refillDate;
        }
        item.expanded = expanded;
        return item;
    }
}
