/*
 * Linear layout manager that, like the grid variant, ignores an IndexOutOfBoundsException raised
 * during a layout pass.
 */
package app.dorvotix.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

public final class SafeLinearLayoutManager extends LinearLayoutManager {

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    public SafeLinearLayoutManager(int orientation) {
        // No context is passed, items are never laid out in reverse, and the orientation comes
        // from the caller.
        super(null, orientation, false);
    }
}
