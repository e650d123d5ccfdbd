/*
 * Binds MedicationItem rows to the health_list_item layout using MedicationItemViewHolder. When
 * the list is replaced, each row keeps the checked state it had before, matched by group id
 * through MedicationItemFactory. Rows with new ids start unchecked unless they cannot be checked.
 */
package com.teltarel.rxpharmacy.medication;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltarel.rxpharmacy.common.BaseListAdapter;
import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.viewmodel.MedicationItem;
import com.rxwikiplus.a6626536441.R;

import java.util.HashMap;
import java.util.List;

public class MedicationListAdapter extends BaseListAdapter {
    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view) {
        return this.createItemHolder(view);
    }

    @Override
    protected void bindViewHolder(Object item, RecyclerView.ViewHolder holder) {
        this.bindItem((MedicationItem) item, (MedicationItemViewHolder) holder);
    }

    /**
     * A subclass can override this to supply its own holder type.
     */
    protected MedicationItemViewHolder createItemHolder(View view) {
        return new MedicationItemViewHolder(view);
    }

    @Override
    public void setItems(List items) {
        // Carry the checked state of the previous items over to the new ones.
        HashMap<String, Boolean> checkedMap = MedicationItemFactory.buildCheckedMap(this.items);
        this.items = items;
        if (!CollectionUtils.isEmpty(this.items)) {
            // Every element of the list must be a MedicationItem, or the cast in this loop fails.
            for (MedicationItem item : this.items) {
                item.checked = MedicationItemFactory.isChecked(checkedMap, item);
            }
        }
        this.refresh();
    }

    protected void bindItem(MedicationItem item, MedicationItemViewHolder holder) {
        holder.bind(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.health_list_item;
    }
}
