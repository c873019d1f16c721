/*
 * Unlike androidx's RecyclerView, a ViewGroup that creates views only for visible rows and rebinds
 * on a later layout pass, this list is a ScrollView. It keeps a holder for every row and rebinds
 * all of them at once inside setAdapter and notifyDataSetChanged.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for androidx's RecyclerView (not served here): a vertical scrolling list that builds a
 * holder per row from its adapter and binds it again on each change.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        bindRows();
    }

    /** A row keeps its holder while its view type stays the same. */
    @SuppressWarnings("unchecked")
    private void bindRows() {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.viewType != type) {
                if (holder != null) {
                    holders.remove(i);
                    rows.removeViewAt(i);
                }
                holder = adapter.onCreateViewHolder(rows, type);
                holder.viewType = type;
                holders.add(i, holder);
                rows.addView(holder.itemView, i);
            }
            adapter.onBindViewHolder(holder, i);
        }
        while (holders.size() > count) {
            holders.remove(count);
            rows.removeViewAt(count);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null)
                recyclerView.bindRows();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int viewType;

        /**
         * androidx throws IllegalArgumentException for a null itemView; this constructor accepts
         * it.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        private RecyclerView recyclerView;

        /** Scrolls the list so that the row at position is at its top, as far as the list scrolls. */
        public void scrollToPosition(int position) {
            if (recyclerView != null && position >= 0 && position < recyclerView.rows.getChildCount())
                recyclerView.scrollTo(0, recyclerView.rows.getChildAt(position).getTop());
        }
    }
}
