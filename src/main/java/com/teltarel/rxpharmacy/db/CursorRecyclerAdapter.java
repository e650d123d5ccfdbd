/*
 * Shows a cursor's rows in a RecyclerView: each bind moves the cursor to that row's position, has
 * the subclass build an item from it and then bind that item to a holder. The adapter owns the
 * cursor it is given and closes it when swapCursor replaces it.
 */
package com.teltarel.rxpharmacy.db;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter over a cursor: one row per cursor row, each turned into an item by the subclass.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Cursor cursor;

    protected abstract int getLayoutResId();

    protected abstract RecyclerView.ViewHolder createViewHolder(View view);

    protected abstract Object createItem(Cursor cursor);

    protected abstract void bindItem(Object item, RecyclerView.ViewHolder holder);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The one cursor is moved on every bind, so createItem must read its values right away and
        // not keep the cursor.
        cursor.moveToPosition(position);
        bindItem(createItem(cursor), holder);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /** Shows the new cursor and closes the one it replaces. */
    public void swapCursor(Cursor cursor) {
        // Passing the same cursor again only refreshes the list; passing null closes the old
        // cursor and empties the list.
        if (this.cursor != null && this.cursor != cursor) {
            this.cursor.close();
        }
        this.cursor = cursor;
        notifyDataSetChanged();
    }
}
