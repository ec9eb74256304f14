// Stand-in for RecyclerView.ViewHolder as obfuscated in the dead ViewAccessibilityDelegate (b = adapter position).
package s1;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class j1_2 extends RecyclerView.ViewHolder {
    public j1_2(View itemView) {
        super(itemView);
    }

    public int b() {
        return getAdapterPosition();
    }
}
