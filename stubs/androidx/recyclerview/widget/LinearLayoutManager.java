package androidx.recyclerview.widget;

import android.content.Context;

/**
 * STAND-IN for androidx's LinearLayoutManager (not served here): the vertical list layout, which
 * the RecyclerView stand-in always has.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
