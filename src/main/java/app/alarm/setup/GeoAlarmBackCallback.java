package app.alarm.setup;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

/**
 * Back handling of the geo alarm editor: back first closes an open list of search results;
 * otherwise this callback steps aside and the back press goes on to the activity.
 */
public final class GeoAlarmBackCallback extends OnBackPressedCallback {
    public final GeoAlarmSetupFragment fragment;

    public GeoAlarmBackCallback(GeoAlarmSetupFragment fragment) {
        // Enabled from the start, so the first back press always reaches handleOnBackPressed.
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        if (fragment.resultsList != null && fragment.resultsList.getVisibility() == View.VISIBLE) {
            fragment.resultsList.setVisibility(View.GONE);
            return;
        }
        // Disabled before dispatching again, because an enabled callback would receive that press
        // itself and loop. Nothing here enables it again, so later presses pass it by.
        setEnabled(false);
        // With no activity (the fragment is detached) the press is dropped.
        if (fragment.getActivity() != null)
            fragment.getActivity().getOnBackPressedDispatcher().onBackPressed();
    }
}
