/*
 * Back-stack listener for MainActivity that hides the fragment container and shows the root layout
 * when the fragment back stack becomes empty.
 */
package app.dorvotix.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.MainActivity;

public final class MainActivityHolder implements FragmentManager.OnBackStackChangedListener {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity){
        this.activity = activity;
    }

    // once the last setup fragment is gone, the alarms list is shown again
    @Override
    public void onBackStackChanged() {
        // Only the empty stack is handled; a pop that leaves entries keeps the fragment container
        // visible.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            activity.findViewById(R.id.fragment_container).setVisibility(View.GONE);
            activity.findViewById(R.id.root_layout).setVisibility(View.VISIBLE);
        }
    }
}
