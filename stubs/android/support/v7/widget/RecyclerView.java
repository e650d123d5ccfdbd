// Stand-in for the support library's RecyclerView: the registry serves it only as an AAR whose
// Adapter and ViewHolder lack the shrunk names the first commit calls (RecyclerView.a with a(...)
// and c(), RecyclerView.w). A LinearLayout that shows one child view per adapter row: it creates
// the holders, binds every row, and binds again (reusing its holders) when the adapter calls c().
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    /** Adapter: a(ViewGroup, int) creates a holder, a(VH, int) binds it, a() counts rows. */
    public abstract static class a<VH extends w> {
        private final List<RecyclerView> views = new ArrayList<>();

        public abstract VH a(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);

        public abstract int a();

        /** notifyDataSetChanged. */
        public final void c() {
            for (RecyclerView view : views) {
                view.showRows();
            }
        }
    }

    /** ViewHolder. */
    public abstract static class w {
        public final View itemView;

        public w(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class ViewHolder extends w {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private a<?> adapter;
    private final List<w> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LinearLayoutManager layout) {
    }

    public void setAdapter(a<?> adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = adapter;
        holders.clear();
        if (adapter != null) {
            adapter.views.add(this);
        }
        showRows();
    }

    private void showRows() {
        removeAllViews();
        if (adapter != null) {
            showRows(adapter);
        }
    }

    @SuppressWarnings("unchecked")
    private <VH extends w> void showRows(a<VH> rows) {
        int count = rows.a();
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                holders.add(rows.a(this, 0));
            }
            VH holder = (VH) holders.get(position);
            rows.a(holder, position);
            addView(holder.itemView, position);
        }
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
        }
    }
}
