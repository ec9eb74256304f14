/*
 * Handles clicks for several alarm screens, choosing the behaviour by the action code and casting
 * owner and data to the types that code expects. Code 0 checks audio-read permission, then opens
 * the system ringtone picker. Code 1 copies the defaults dialog's ringtone, loop, vibration and
 * volume choices to existing alarms and saved preferences. Codes 2 and 3 run an alarm setup
 * fragment's name and note dialog, codes 4 and 5 show a setup fragment's options menu as a popup,
 * code 6 opens a tapped alarm for editing, and any other code completes initial setup.
 */
package alarmdialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.InitialSetupActivity;
import com.altevo.dorvotix.ui.activity.MainActivity;

import app.alarm.Alarm;
import app.alarm.AlarmList;
import app.alarm.GeoAlarm;
import app.alarm.TimeAlarm;
import app.alarm.setup.AlarmSetupFragmentBase;
import app.alarm.setup.ClickHandler;
import app.alarm.setup.GeoAlarmSetupFragment;
import app.alarm.setup.InputTextWatcher;
import app.alarm.setup.PopupMenuItemClickListener;
import app.alarm.setup.TaskRunnable;
import app.alarm.setup.TimeAlarmSetupFragment;

import alarm.list.AlarmListAdapter;
import alarm.list.AlarmViewHolder;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * owner and data have no fixed type; each case casts them, so an action code paired with the
     * wrong objects fails with ClassCastException only when clicked.
     */
    public final Object data;
    public final Object owner;
    public final int action;

    public MultiActionClickListener(Object who, int what, Object data_) {
        action = what;
        owner = who;
        data = data_;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                DefaultAlarmParametersDialog dialog = (DefaultAlarmParametersDialog) owner;
                Uri currentRingtone = (Uri) data;
                String requestPermission;

                Context context = dialog.getContext();
                if (context != null) {
                    // Android 13 (TIRAMISU) and later use READ_MEDIA_AUDIO for audio; older
                    // versions fall back to READ_EXTERNAL_STORAGE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestPermission = Manifest.permission.READ_MEDIA_AUDIO;
                    }
                    else
                        requestPermission = Manifest.permission.READ_EXTERNAL_STORAGE;

                    if (ContextCompat.checkSelfPermission(context, requestPermission) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // When the system says a rationale should be shown, a message with an OK
                        // button appears first, and its DialogActionListener with code 0 sends the
                        // same request from that button; otherwise the request is sent straight
                        // away.
                        if (dialog.shouldShowRequestPermissionRationale(requestPermission)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getText(R.string.app_name));
                            builder.setMessage(context.getText(R.string.text_ask_read_external_storage_permission));
                            DialogActionListener listener = new DialogActionListener(0, dialog, requestPermission);
                            builder.setPositiveButton(context.getText(android.R.string.ok), listener);
                            builder.show();
                        }
                        else
                            dialog.requestPermissions(new String[]{requestPermission}, DefaultAlarmParametersDialog.PERMISSION_REQUEST_CODE);
                        // Without the permission, this click ends here and the picker is not
                        // opened.
                        break;
                    }

                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                    Uri defaultRingtoneUri = Settings.System.DEFAULT_ALARM_ALERT_URI;
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultRingtoneUri);
                    // An alarm holding the marker URI "DEFAULT" is replaced by the system default
                    // alarm URI, so the picker receives a real URI to preselect.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtone.equals(Uri.parse("DEFAULT")) ? defaultRingtoneUri : currentRingtone);
                    // The result arrives in the dialog's onActivityResult under this request code.
                    dialog.startActivityForResult(intent, DefaultAlarmParametersDialog.RINGTONE_PICKER_REQUEST_CODE);
                }
                break;
            }
            case 1: {
                DefaultAlarmParametersDialog dialog = (DefaultAlarmParametersDialog) owner;
                AlertDialog d = (AlertDialog) data;
                // Two checkboxes choose what to apply (the ringtone, loop and vibration group, and
                // the volume group). The four switches below choose where to apply it (existing
                // geo alarms, existing time alarms, future geo defaults, future time defaults).
                boolean actionConfigured = dialog.ringtoneAndVibrationsCheckBox.isChecked();
                boolean applyVolume = dialog.volumeCheckBox.isChecked();
                boolean applyGeoAlarms = dialog.applyToExistingGeoAlarmsSwitch.isChecked();
                boolean applyTimeAlarms = dialog.applyToExistingTimeAlarmsSwitch.isChecked();
                boolean setGeoDefault = dialog.applyToFutureGeoAlarmsSwitch.isChecked();
                boolean setTimeDefault = dialog.applyToFutureTimeAlarmsSwitch.isChecked();

                // Nothing is applied unless at least one target and at least one group are chosen;
                // otherwise a toast is shown and the dialog stays open. Example: volume checked
                // with only the future-time switch on writes just the two time volume preferences.
                if ((applyGeoAlarms || applyTimeAlarms || setGeoDefault || setTimeDefault) && (actionConfigured || applyVolume)) {
                    if (actionConfigured) {
                        // The ringtone is applied only when the dialog's ringtonePicked flag is
                        // set. Alarms store a null pick as the "SILENT" marker, a pick equal to
                        // the system default alarm URI as "DEFAULT", and any other URI unchanged.
                        if (dialog.ringtonePicked && (applyGeoAlarms || applyTimeAlarms)) {
                            for (Alarm alarm : DefaultAlarmParametersDialog.alarms)
                                if (applyGeoAlarms && (alarm instanceof GeoAlarm) || applyTimeAlarms && (alarm instanceof TimeAlarm))
                                    alarm.setRingtone((null == dialog.pickedRingtone) ? Uri.parse("SILENT") :
                                            (RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).equals(dialog.pickedRingtone) ?
                                                    Uri.parse("DEFAULT") : dialog.pickedRingtone));
                        }
                        // Preferences hold the picked URI as a string, and an empty string when
                        // pickedRingtone is null, unlike the SILENT marker written to alarms
                        // above.
                        if (dialog.ringtonePicked && setGeoDefault)
                            dialog.preferences.edit().putString(dialog.getString(R.string.id_default_geo_alarm_ringtone), null == dialog.pickedRingtone ? "" : dialog.pickedRingtone.toString()).apply();
                        if (dialog.ringtonePicked && setTimeDefault)
                            dialog.preferences.edit().putString(dialog.getString(R.string.id_default_time_alarm_ringtone), null == dialog.pickedRingtone ? "" : dialog.pickedRingtone.toString()).apply();

                        // Loop and vibration settings are applied whether or not a ringtone was
                        // picked; only the actionConfigured checkbox controls them.
                        boolean loopRingtone = dialog.loopRingtoneSwitch.isChecked();
                        if (applyGeoAlarms || applyTimeAlarms) {
                            for (Alarm alarm : DefaultAlarmParametersDialog.alarms)
                                if (applyGeoAlarms && (alarm instanceof GeoAlarm) || applyTimeAlarms && (alarm instanceof TimeAlarm))
                                    alarm.loop = loopRingtone;
                        }
                        if (setGeoDefault)
                            dialog.preferences.edit().putBoolean(dialog.getString(R.string.id_default_geo_alarm_ringtone_repeat), loopRingtone).apply();
                        if (setTimeDefault)
                            dialog.preferences.edit().putBoolean(dialog.getString(R.string.id_default_time_alarm_ringtone_repeat), loopRingtone).apply();

                        boolean vibrate = dialog.vibrateSwitch.isChecked();
                        if (applyGeoAlarms || applyTimeAlarms) {
                            for (Alarm alarm : DefaultAlarmParametersDialog.alarms)
                                if (applyGeoAlarms && (alarm instanceof GeoAlarm) || applyTimeAlarms && (alarm instanceof TimeAlarm))
                                    alarm.vibrate = vibrate;
                        }
                        if (setGeoDefault)
                            dialog.preferences.edit().putBoolean(dialog.getString(R.string.id_default_geo_alarm_vibrations), vibrate).apply();
                        if (setTimeDefault)
                            dialog.preferences.edit().putBoolean(dialog.getString(R.string.id_default_time_alarm_vibrations), vibrate).apply();
                    }

                    // The seek bar progress is used directly as the volume percent. That value and
                    // the increasing flag go to each matching alarm and to each chosen default.
                    if (applyVolume) {
                        int volume = dialog.volumeSeekBar.getProgress();
                        boolean increasing = dialog.increasingVolumeSwitch.isChecked();
                        if (applyGeoAlarms || applyTimeAlarms)
                            for (Alarm alarm : DefaultAlarmParametersDialog.alarms)
                                if (applyGeoAlarms && (alarm instanceof GeoAlarm) || applyTimeAlarms && (alarm instanceof TimeAlarm)) {
                                    alarm.volumePercent = volume;
                                    alarm.increasingVolume = increasing;
                                }
                        if (setGeoDefault) {
                            dialog.preferences.edit().putInt(dialog.getString(R.string.id_default_geo_alarm_sound_volume_percent), volume).apply();
                            dialog.preferences.edit().putBoolean(dialog.getString(R.string.id_default_geo_alarm_sound_increasing), increasing).apply();
                        }
                        if (setTimeDefault) {
                            dialog.preferences.edit().putInt(dialog.getString(R.string.id_default_time_alarm_sound_volume_percent), volume).apply();
                            dialog.preferences.edit().putBoolean(dialog.getString(R.string.id_default_time_alarm_sound_increasing), increasing).apply();
                        }
                    }

                    // This pass runs after every field has been set, so each matching alarm is
                    // handed to updateAlarm once with its final values.
                    if (applyGeoAlarms || applyTimeAlarms) {
                        for (Alarm alarm : DefaultAlarmParametersDialog.alarms)
                            if (applyGeoAlarms && (alarm instanceof GeoAlarm) || applyTimeAlarms && (alarm instanceof TimeAlarm))
                                DefaultAlarmParametersDialog.alarms.updateAlarm(alarm, 3, true);
                    }

                    // Only a run that applied something dismisses the outer AlertDialog carried in
                    // data.
                    d.dismiss();
                } else
                    Toast.makeText(dialog.getContext(), dialog.getString(R.string.text_no_action), Toast.LENGTH_LONG).show();
                break;
            }
            case 2: {
                AlarmSetupFragmentBase fragment = (AlarmSetupFragmentBase) owner;
                ViewGroup container = (ViewGroup) data;

                // If preSaveEditedAlarm returns false, the click stops here before any dialog is
                // built.
                if (!fragment.preSaveEditedAlarm()) {
                    return;
                }

                Context context = fragment.getContext();
                if (context != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_basic_parameters, container, false);
                    AppCompatEditText nameEditText = view.findViewById(R.id.alarmNameEditText);
                    AppCompatEditText noteEditText = view.findViewById(R.id.alarmNoteEditText);
                    // A null name, an empty name, or one equal to the localized none text leaves
                    // the field blank, so the OK button starts disabled below.
                    if ((null != fragment.alarm.name) && !fragment.alarm.name.isEmpty() && !fragment.alarm.name.equals(fragment.getString(R.string.text_none))) {
                        // With nameSelected false, the first click on the field is handled by code
                        // 3, which places the cursor and posts its follow-up task.
                        fragment.nameSelected = false;
                        nameEditText.setText(fragment.alarm.name);
                        // Puts the cursor after the last character so typing appends; for example,
                        // index 5 for a five-letter name.
                        if (!fragment.alarm.name.isEmpty()) {
                            nameEditText.setSelection(fragment.alarm.name.length());
                        }
                        nameEditText.setOnClickListener(new MultiActionClickListener(fragment, 3, nameEditText));
                    }

                    noteEditText.setText(fragment.alarm.note);
                    view.findViewById(R.id.clearAlarmNameTextButton).setOnClickListener(new ClickHandler(0, nameEditText));

                    builder.setView(view);
                    // OK passes both edit fields to DialogClickHandler with code 2; Cancel uses
                    // CancelClickListener with code 4.
                    builder.setPositiveButton(fragment.getString(android.R.string.ok), new DialogClickHandler(fragment, nameEditText, noteEditText, 2));
                    builder.setNegativeButton(fragment.getString(android.R.string.cancel), new CancelClickListener(4));
                    AlertDialog dialog = builder.show();
                    // The positive button can be fetched only after show(), so its enabled state
                    // is set here from the current name length, and the watcher added next
                    // receives the shown dialog.
                    CharSequence nameText = nameEditText.getText();
                    if (null != nameText)
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(nameText.length() > 0);
                    nameEditText.addTextChangedListener(new InputTextWatcher(dialog));
                    break;
                }
                break;
            }
            case 3: {
                AlarmSetupFragmentBase fragment = (AlarmSetupFragmentBase) owner;
                AppCompatEditText nameEditText = (AppCompatEditText) data;
                // Runs only while nameSelected is false. Math.min keeps the cursor inside both the
                // field text and the stored name; for example, 8 characters of text and a
                // 5-character name put it at 5.
                if (!fragment.nameSelected) {
                    if (!fragment.alarm.name.isEmpty()) {
                        int textLength = 0;
                        if (null != nameEditText.getText())
                            textLength = nameEditText.getText().length();
                        if (textLength > 0) {
                            nameEditText.setSelection(Math.min(textLength, fragment.alarm.name.length()));
                        }
                    }
                    // Posting queues the TaskRunnable on the view's message queue, so it runs
                    // after the current click has finished.
                    nameEditText.post(new TaskRunnable(fragment, 0, nameEditText));
                }
                break;
            }
            case 4: {
                GeoAlarmSetupFragment fragment = (GeoAlarmSetupFragment) owner;
                Button button = (Button) data;
                // The fragment's own options menu is built and prepared into a PopupMenu anchored
                // on the button, so the popup gets the items the fragment creates for that menu.
                // Its clicks go to PopupMenuItemClickListener with code 0.
                PopupMenu menu = new PopupMenu(fragment.getContext(), button);
                fragment.onCreateOptionsMenu(menu.getMenu(), menu.getMenuInflater());
                fragment.onPrepareOptionsMenu(menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenuItemClickListener(fragment, 0));
                menu.show();
                break;
            }
            case 5: {
                TimeAlarmSetupFragment fragment = (TimeAlarmSetupFragment) owner;
                Button button = (Button) data;
                PopupMenu menu = new PopupMenu(fragment.getContext(), button);
                fragment.onCreateOptionsMenu(menu.getMenu(), menu.getMenuInflater());
                fragment.onPrepareOptionsMenu(menu.getMenu());
                // Same popup as code 4, but for time alarms, with PopupMenuItemClickListener code
                // 1.
                menu.setOnMenuItemClickListener(new PopupMenuItemClickListener(fragment, 1));
                menu.show();
                break;
            }
            case 6: {
                AlarmListAdapter adapter = (AlarmListAdapter) owner;
                AlarmViewHolder mViewHolder = (AlarmViewHolder) data;
                MainActivity activity = adapter.activity;
                // A tap while the activity's action mode is active does nothing here.
                if (activity.isActionModeActive())
                    break;
                // toAlarmIndex converts the holder's adapter position into a list index. With 4
                // alarms, a resulting index of 4 or -1 is logged and ignored by the bounds check
                // below.
                int position = adapter.toAlarmIndex(mViewHolder.getAdapterPosition());
                Log.instance.log(5, "MainActivity editAlarm started");
                if (activity.isActionModeActive()) {
                    Log.instance.log(3, "MainActivity editAlarm - already in action mode");
                    break;
                }
                // The alarm list is read from the application object, the same list the index was
                // computed against.
                AlarmList alarms = ((DorvoTixApplication) activity.getApplication()).getAlarms();
                if (position < 0 || position >= alarms.size()) {
                    Log.instance.log(3, "MainActivity editAlarm - cannot edit alarm at position " + position + " from array of " + alarms.size() + "alarms");
                    break;
                }
                Alarm alarm = alarms.get(position);
                // The alarm's concrete class picks the setup fragment tag, and its alarmId is
                // passed along; an alarm of any other class is only logged.
                if (alarm instanceof GeoAlarm)
                    activity.showFragmentWithAnimation("geo_alarm_setup_fragment", null, alarm.alarmId, false);
                else if (alarm instanceof TimeAlarm)
                    activity.showFragmentWithAnimation("time_alarm_setup_fragment", null, alarm.alarmId, false);
                else
                    Log.instance.log(2, "Failed to edit an alarm - unknown alarm type");

                Log.instance.log(5, "MainActivity editAlarm finished");
                break;
            }
            default: {
                InitialSetupActivity activity = (InitialSetupActivity) owner;
                SharedPreferences preferences = (SharedPreferences) data;
                // Setup is marked finished in preferences before the activity returns RESULT_OK
                // and closes.
                preferences.edit().putBoolean(activity.getString(R.string.id_initial_setup_finished), true).apply();
                // Logging is skipped when Log.instance is null; language and units are logged as
                // "DEFAULT" when no value is stored.
                if (null != Log.instance) {
                    Log.instance.log(4, "APP LANGUAGE " + preferences.getString(activity.getString(R.string.id_languages), "DEFAULT"));
                    Log.instance.log(4, "APP UNITS " + preferences.getString(activity.getString(R.string.id_units), "DEFAULT"));
                }
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
        }
    }
}
