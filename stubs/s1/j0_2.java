// Stand-in for RecyclerView.Adapter, under the short name the unused ViewAccessibilityDelegate gives it.
package s1;

import androidx.recyclerview.widget.RecyclerView;

public abstract class j0_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
