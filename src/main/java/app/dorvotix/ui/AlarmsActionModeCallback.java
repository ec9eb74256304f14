/*
 * Drives the contextual action mode of the alarm list in MainActivity. Creating the mode hides the
 * animated layout, notifies the adapter and inflates the delete and select-all menu, and
 * destroying it restores the layout and clears the activity's actionMode field. The two menu
 * actions either delete the selected alarms or toggle selection of all of them. The alarm list is
 * fetched from the application object on every access, and each change is pushed to
 * mainActivity.alarmAdapter.
 */
package app.dorvotix.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.MainActivity;

import app.alarm.Alarm;
import dialog.DialogHelper;

import java.util.Iterator;

public final class AlarmsActionModeCallback implements ActionMode.Callback {
    public final MainActivity activity;

    public AlarmsActionModeCallback(MainActivity mainActivity){
        this.activity = mainActivity;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        MainActivity mainActivity = activity;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_delete) {
            boolean removed = false;
            // The size is read again on each pass because removing an alarm shrinks the list.
            for (int index = 0; index < ((DorvoTixApplication) mainActivity.getApplication()).getAlarms().size(); index++) {
                if (((DorvoTixApplication) mainActivity.getApplication()).getAlarms().get(index).selected) {
                    ((DorvoTixApplication) mainActivity.getApplication()).getAlarms().remove(index);
                    // Step back after a removal so the alarm shifted into this slot is checked
                    // too; with selected alarms at 0 and 1, removing 0 moves the second one to 0,
                    // and index-- then index++ revisits 0.
                    index--;
                    removed = true;
                }
            }
            // With nothing selected, a message is shown and the method returns before finishing
            // the mode, so the action mode stays open.
            if (!removed) {
                DialogHelper.showMessage(mainActivity, mainActivity.getString(R.string.text_no_alarm_selected), null);
                return false;
            }
            // finish() also leads to onDestroyActionMode, which clears actionMode and restores the
            // layout; the field is cleared here as well.
            ActionMode activeMode = mainActivity.actionMode;
            if (activeMode != null) {
                activeMode.finish();
                mainActivity.actionMode = null;
            }
            // A full adapter refresh is requested here only when no alarms remain.
            if (((DorvoTixApplication) mainActivity.getApplication()).getAlarms().isEmpty()) mainActivity.alarmAdapter.notifyDataSetChangedSafely();
            return true;
        } else if (itemId == R.id.action_select_all) {
            // select all unless every alarm is already selected
            boolean selectAll = false;
            Iterator<Alarm> it = ((DorvoTixApplication) mainActivity.getApplication()).getAlarms().iterator();
            while (true) {
                if (!it.hasNext()) break;
                // selectAll turns true at the first unselected alarm; if every alarm is already
                // selected, or the list is empty, it stays false and the next loop deselects them
                // all.
                if (!it.next().selected) {
                    selectAll = true;
                    break;
                }
            }
            Iterator<Alarm> it2 = ((DorvoTixApplication) mainActivity.getApplication()).getAlarms().iterator();
            while (it2.hasNext()) it2.next().selected = selectAll;
            mainActivity.alarmAdapter.notifyAlarmFieldChanged(4);
            return true;
        }
        // Any other menu item is left unhandled.
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MainActivity mainActivity = activity;
        mainActivity.alarmAdapter.notifyAlarmFieldChanged(1);
        mainActivity.animatedLayout.setVisibility(View.GONE);
        actionMode.getMenuInflater().inflate(R.menu.alarms_list_actions_menu, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        MainActivity mainActivity = activity;
        mainActivity.animatedLayout.setVisibility(View.VISIBLE);
        mainActivity.actionMode = null;
        mainActivity.alarmAdapter.notifyAlarmFieldChanged(2);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }
}
