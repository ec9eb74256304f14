package app.dorvotix.ui;

import android.view.View;

import app.alarm.setup.IntPair;
import com.altevo.dorvotix.ui.activity.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 opens time alarm setup and 1 toggles the add menu. 2 and any other value open
        // geo setup with an IntPair starting with 2 or 3.
        switch (this.action) {
            case 0:
                // show the new alarm setup fragment
                this.activity.showFragmentWithAnimation("time_alarm_setup_fragment", null, -1L, false);
                return;
            case 1:
                MainActivity mainActivity = this.activity;
                boolean expanded = !mainActivity.addMenuExpanded;
                mainActivity.addMenuExpanded = expanded;
                // The enter and exit area buttons are always shown together, and the time alarm
                // button only when they are hidden.
                mainActivity.addEnterAreaAlarmButton.setVisibility(expanded ? View.VISIBLE : View.GONE);
                mainActivity.addExitAreaAlarmButton.setVisibility(mainActivity.addMenuExpanded ? View.VISIBLE : View.GONE);
                mainActivity.addTimeAlarmButton.setVisibility(mainActivity.addMenuExpanded ? View.GONE : View.VISIBLE);
                return;
            case 2: {
                // show the new geo alarm setup fragment
                IntPair intPair = new IntPair(2, -1);

                this.activity.showFragmentWithAnimation("geo_alarm_setup_fragment", intPair, -1L, true);
                return;
            }
            default: {
                // show the new geo alarm setup fragment
                IntPair intPair = new IntPair(3, -1);

                this.activity.showFragmentWithAnimation("geo_alarm_setup_fragment", intPair, -1L, true);
                return;
            }
        }
    }
}
