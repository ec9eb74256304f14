// Stand-in for RecyclerView.ViewHolder, under the short name the unused ViewAccessibilityDelegate gives it (b = adapter position).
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
