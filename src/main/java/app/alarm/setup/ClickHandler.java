/*
 * Handles clicks for several screens through one listener: the action code fixed at construction
 * picks a branch, and the target is cast to the type that branch expects. Depending on the code, a
 * click clears an edit field, starts a purchase from an alarm list adapter's activity, counts
 * rapid taps on the about screen, snoozes the current alarm, or closes the help or what's-new
 * screen. Any code other than 0 and 5 through 8 takes the default branch, so its target must be a
 * WhatsNewActivity.
 */
package app.alarm.setup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import app.alarm.Alarm;
import app.alarm.TimeAlarm;

import alarm.list.AlarmListAdapter;

import com.altevo.utils.log.Log;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.service.RingerService;
import com.altevo.dorvotix.ui.activity.AboutActivity;
import com.altevo.dorvotix.ui.activity.AlarmActivity;
import com.altevo.dorvotix.ui.activity.HelpScreenActivity;
import com.altevo.dorvotix.ui.activity.WhatsNewActivity;


public final class ClickHandler implements View.OnClickListener {
    /**
     * Typed as Object and cast inside each branch, so a mismatched action and target pair fails
     * with ClassCastException on click, not at construction.
     */
    public final Object target;
    public final int action;

    public ClickHandler(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i2 = this.action;
        Object obj = this.target;
        switch (i2) {
            case 0:
                ((AppCompatEditText) obj).setText("");
                return;
            case 5:
                AlarmListAdapter adapter = (AlarmListAdapter) obj;
                DorvoTixApplication.instance.purchase(adapter.activity, "wmt_pro_purchased_from_remove_ads");
                return;
            case 6:
                // Five quick taps (each within a second of the previous) switch back to the free edition.
                // Edition 2 ignores these taps completely, so neither the counter nor the last-tap
                // time changes.
                if (DorvoTixApplication.instance.edition == 2) {
                    return;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Example, with the previous tap long past: taps at 0, 400, 900, 1700 and 2500 ms
                // set the counter to 1, 2, 3, 4, 5, and the fifth tap switches editions. Any gap
                // of 1000 ms or more restarts the counter at 1, counting the current tap.
                if (currentTimeMillis - AboutActivity.lastClickTime < 1000) {
                    int i3 = AboutActivity.clickCount + 1;
                    AboutActivity.clickCount = i3;
                    // The test is equality, so a sixth quick tap raises the counter to 6 and does
                    // not switch or show the toast again.
                    if (i3 == 5) {
                        DorvoTixApplication.instance.switchToFreeVersion();
                        Toast.makeText((AboutActivity) obj, "App version changed to FREE!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    AboutActivity.clickCount = 1;
                }
                // Updated on every counted tap, so each gap is measured from the previous tap
                // rather than from the first.
                AboutActivity.lastClickTime = currentTimeMillis;
                return;
            case 7:
                Log.instance.log(4, "AlarmActivity snoozing caused by Snooze button pressed");
                Log.instance.log(5, "AlarmActivity::snoozeCurrentAlarm started");
                Alarm alarm = ((AlarmActivity) obj).currentAlarm;
                if (alarm == null) {
                    Log.instance.log(3, "AlarmActivity::snoozeCurrentAlarm - no alarm to snooze");
                    return;
                }
                if (alarm instanceof TimeAlarm) {
                    // When snooze() reports false, the alarm is handed to alarmFinished instead of
                    // being stopped and closed here.
                    if (!((TimeAlarm) alarm).snooze()) {
                        ((AlarmActivity) obj).alarmFinished();
                        return;
                    }
                    Log.instance.log(4, "AlarmActivity::onAlarmFinished - stopping ringer service");
                    ((AlarmActivity) obj).stopService(new Intent((AlarmActivity) obj, RingerService.class));
                    TimeAlarmViews.resetCounter();
                    ((AlarmActivity) obj).finish();
                    Log.instance.log(5, "AlarmActivity::snoozeCurrentAlarm finished");
                    return;
                }
                // Alarms that are not TimeAlarm instances are only logged, and the activity stays
                // open.
                Log.instance.log(3, "AlarmActivity::snoozeCurrentAlarm - unsupported alarm type to snooze");
                return;
            case 8:
                ((HelpScreenActivity) obj).finish();
                return;
            default:
                ((WhatsNewActivity) obj).setResult(Activity.RESULT_OK, null);
                ((WhatsNewActivity) obj).finish();
                return;
        }
    }
}
