// Stand-in for androidx.core's View.descendants sequence block.
package views;

import android.view.View;

public final class DescendantsBlock {
    public final View view;

    public DescendantsBlock(View view, Object continuation) { this.view = view; }
}
