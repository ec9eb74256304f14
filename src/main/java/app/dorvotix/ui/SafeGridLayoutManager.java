package app.dorvotix.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import recycler.RecyclerState;
import recycler.ViewRecycler;

public final class SafeGridLayoutManager extends GridLayoutManager {

    /**
     * An IndexOutOfBoundsException thrown by the layout pass is swallowed. That pass is skipped
     * and the previous layout stays on screen.
     */
    @Override
    public final void h0(ViewRecycler recycler, RecyclerState state) {
        try {
            super.h0(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }
}
