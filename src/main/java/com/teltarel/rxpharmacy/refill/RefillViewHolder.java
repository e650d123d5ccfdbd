package com.teltarel.rxpharmacy.refill;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltarel.rxpharmacy.model.RefillItem;

/**
 * Row of a refill item, shown by its subclass.
 */
public abstract class RefillViewHolder extends RecyclerView.ViewHolder {
    public RefillViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(RefillItem item);
}
