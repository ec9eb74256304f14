// Stand-in for RecyclerView.Adapter as obfuscated in the dead ViewAccessibilityDelegate.
package s1;

import androidx.recyclerview.widget.RecyclerView;

public abstract class j0_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
