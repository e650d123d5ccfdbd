package com.teltarel.rxpharmacy.common;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltarel.rxpharmacy.viewmodel.MedicationItem;

import java.util.List;

/**
 * Adapter over a list of items: one row of the subclass's layout per item, bound by the subclass.
 * The items are the medication rows (viewmodel.MedicationItem), which its subclass iterates.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<MedicationItem> items;

    protected abstract int getLayoutId();

    protected abstract RecyclerView.ViewHolder createViewHolder(View view);

    protected abstract void bindViewHolder(Object item, RecyclerView.ViewHolder holder);

    @SuppressWarnings("unchecked")
    public void setItems(List items) {
        this.items = items;
        refresh();
    }

    /** Shows the items again. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(items.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
