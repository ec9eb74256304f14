/*
 * Two-column grid layout manager that ignores an IndexOutOfBoundsException raised during a layout
 * pass, so an inconsistent adapter state skips that pass instead of propagating the exception.
 */
package app.dorvotix.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

public final class SafeGridLayoutManager extends GridLayoutManager {

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    // The Context is unused by GridLayoutManager; two columns.
    public SafeGridLayoutManager() {
        super(null, 2);
    }
}
