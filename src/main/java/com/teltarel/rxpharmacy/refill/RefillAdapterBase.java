package com.teltarel.rxpharmacy.refill;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltarel.rxpharmacy.model.RefillItem;

import java.util.List;

/**
 * Adapter of a refill's items: one row per item, of the subclass's layout and view holder.
 */
public abstract class RefillAdapterBase extends RecyclerView.Adapter<RefillViewHolder> {
    private List<RefillItem> items;

    protected abstract int getLayoutResId();

    protected abstract RefillViewHolder createViewHolder(View itemView);

    public void setItems(List<RefillItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RefillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(), parent, false));
    }

    @Override
    public void onBindViewHolder(RefillViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
