// Stand-in for androidx.preference's RecyclerView item accessibility delegate (recycler view f, wrapped delegate g) named by the dead ViewAccessibilityDelegate.
package l1;

import androidx.recyclerview.widget.RecyclerView;

public class x_2 {
    public RecyclerView f;
    public o0.b_2 g;
}
