package alarmdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.alarm.Alarm;
import app.alarm.AlarmList;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Dialog to edit default <i>DorvoTix</i> alarm parameters.
 */
public class DefaultAlarmParametersDialog extends DialogFragment
{
    //-------------------------------------------------------------------------
    // static data
    //-------------------------------------------------------------------------
    /**
     * Extra Alarms for which default parameters are being edited.
     */
    public static AlarmList alarms;

	//-------------------------------------------------------------------------
	// static constants
	//-------------------------------------------------------------------------
    static final int PERMISSION_REQUEST_CODE = 1;	        ///< permission request code for Android
    /**
     * Matched in onActivityResult to recognise the result of the ringtone picker.
     */
    static final int RINGTONE_PICKER_REQUEST_CODE = 1002;	///< request code of the ringtone picker

    //-------------------------------------------------------------------------
    // public data
    //-------------------------------------------------------------------------
    /**
     * Handle for <i>DorvoTix</i> preferences file.
     */
    public SharedPreferences preferences;

    /**
     * @name Ringtone
     */
    ///@{
    public CheckBox ringtoneAndVibrationsCheckBox;
    public SwitchCompat loopRingtoneSwitch;
    public SwitchCompat vibrateSwitch;
    public TextView ringtoneTextView;
    /**
     * Stays null until the picker returns RESULT_OK. Even then it can be null when the picker
     * delivers no URI.
     */
    public Uri pickedRingtone = null;			///< result of ringtone selection intent
    /** Whether the picker returned a choice; until then the alarms keep their ringtones. */
    public boolean ringtonePicked = false;
    ///@}

    /**
     * @name Other
     */
    ///@{
    public CheckBox volumeCheckBox;
    public SeekBar volumeSeekBar;
    public SwitchCompat increasingVolumeSwitch;
    public SwitchCompat applyToExistingGeoAlarmsSwitch;
    public SwitchCompat applyToExistingTimeAlarmsSwitch;
    public SwitchCompat applyToFutureGeoAlarmsSwitch;
    public SwitchCompat applyToFutureTimeAlarmsSwitch;
    ///@}

    //-------------------------------------------------------------------------
    // override BaseDialogFragment methods
    //-------------------------------------------------------------------------
    //-------------------------
    // onRequestPermissionsResult
    //-------------------------
    /**
     * Callback for the result from requesting permissions.
     * @param requestCode			the request code passed when requesting the permissions
     * @param permissions			the requested permissions
     * @param grantResults			the grant results for the corresponding permissions which is either PERMISSION_GRANTED or PERMISSION_DENIED
     */
    @Override
	public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// Only PERMISSION_REQUEST_CODE is handled; results for any other request code are ignored.
		switch (requestCode)
		{
			case PERMISSION_REQUEST_CODE:
			{
                // test if permission was granted (if request is cancelled, the result arrays are empty)
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
                    // Clicking again replays the picker listener, so the action blocked by the
                    // missing permission runs now that it has been granted.
                    if (ringtoneTextView != null)
                        // permission was granted, yay! Do the action that was supposed to be done earlier.
                        ringtoneTextView.performClick();
				}
                else
                {
                    // permission denied, boo!
                    // message
                    Toast.makeText(getContext(), 
                                   R.string.text_read_external_storage_permission_denied, 
                                   Toast.LENGTH_LONG).show();
                }
				break;
			}
		}
	}

    /// Called when the dialog is created. This should return the created Dialog.
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // get activity object
        FragmentActivity activity = requireActivity();

        // use a Builder class for efficient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // set the dialog title
        builder.setTitle(activity.getString(R.string.text_edit_alarms));

        // view inflated form XML file
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The parent is null and attachToRoot is false because the dialog supplies the parent when
        // it sets this view, so the lint warning is suppressed.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_default_parameters, null, false);

        // get the SharedPreferences
        preferences = activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity), Context.MODE_PRIVATE);

        /// @name Ringtone
        ///@{
        Uri defaultGeoAlarmRingtone = Uri.parse(preferences.getString(activity.getString(R.string.id_default_geo_alarm_ringtone), ""));
        // contains() is checked separately because getBoolean with a default of true cannot tell a
        // stored true from a missing key. Whether a key exists decides whether the stored default
        // or the alarms' values set the switch.
        boolean defaultGeoAlarmRingtoneRepeatExists = preferences.contains(activity.getString(R.string.id_default_geo_alarm_ringtone_repeat));
        boolean defaultGeoAlarmRingtoneRepeat = preferences.getBoolean(activity.getString(R.string.id_default_geo_alarm_ringtone_repeat), true);
        boolean defaultGeoAlarmVibrationsExists = preferences.contains(activity.getString(R.string.id_default_geo_alarm_vibrations));
        boolean defaultGeoAlarmVibrations = preferences.getBoolean(activity.getString(R.string.id_default_geo_alarm_vibrations), true);

        Uri defaultTimeAlarmRingtone = Uri.parse(preferences.getString(activity.getString(R.string.id_default_time_alarm_ringtone), ""));
        boolean defaultTimeAlarmRingtoneRepeatExists = preferences.contains(activity.getString(R.string.id_default_time_alarm_ringtone_repeat));
        boolean defaultTimeAlarmRingtoneRepeat = preferences.getBoolean(activity.getString(R.string.id_default_time_alarm_ringtone_repeat), true);
        boolean defaultTimeAlarmVibrationsExists = preferences.contains(activity.getString(R.string.id_default_time_alarm_vibrations));
        boolean defaultTimeAlarmVibrations = preferences.getBoolean(activity.getString(R.string.id_default_time_alarm_vibrations), true);

        // link the check box to its layout
        LinearLayout ringtoneAndVibrationsLayout = view.findViewById(R.id.ringtone_and_vibrations_layout);
        // The section starts enabled, and unchecking the box toggles the visibility of its layout.
        // The 0 tells this listener apart from the volume section's 1.
        ringtoneAndVibrationsCheckBox = view.findViewById(R.id.ringtone_and_vibrations_checkbox);
        ringtoneAndVibrationsCheckBox.setChecked(true);
        ringtoneAndVibrationsCheckBox.setOnCheckedChangeListener(new VisibilityToggleListener(ringtoneAndVibrationsLayout, 0));

        // link the text view and set its click listener to open ringtone picker
        TextView chooseRingtoneTextView = view.findViewById(R.id.choose_ringtone_textview);		// clicking on "Choose ringtone " text
        String ringtone;		// ringtone of the first edited alarm
		Uri ringtoneUri;		// same ringtone as Uri (passed to the ringtone picker listener)
        // A dialog restored in a new process is handed no list; it edits the application's alarms.
        if (alarms == null)
            alarms = DorvoTixApplication.instance.getAlarms();
        // The first alarm's ringtone seeds the comparison below and becomes the picker's starting
        // selection. With no alarms, the picker starts at the system default alarm sound.
        if ((alarms != null) && !alarms.isEmpty())
        {
            ringtone = alarms.get(0).ringtone.toString();
			ringtoneUri = alarms.get(0).ringtone;		// keep Uri instead of converting to/from String repeatedly
        }
        else
        {
			ringtone = activity.getString(R.string.text_no_ringtone);
			ringtoneUri = Settings.System.DEFAULT_ALARM_ALERT_URI;		// use default alarm ringtone
        }
		loopRingtoneSwitch = view.findViewById(R.id.loop_ringtone_switch);
		vibrateSwitch = view.findViewById(R.id.vibrate_switch);
		ringtoneTextView = view.findViewById(R.id.current_ringtone_textview);		// just informative text view (clicking on the ringtone name opens ringtone picker)

        // "DEFAULT" and the system default alarm URI are both mapped to the same label so that
        // they compare equal. For example, one alarm with "DEFAULT" and one with the system URI do
        // not count as different ringtones.
        String commonRingtone = ringtone;
        if (commonRingtone.equals("DEFAULT") || commonRingtone.equals(Settings.System.DEFAULT_ALARM_ALERT_URI.toString()))
            commonRingtone = activity.getString(R.string.text_default_ringtone);

        boolean loop = false;
        boolean vibrate = false;
        // loop and vibrate are ORed across all alarms, so a single looping alarm is enough to turn
        // the loop switch on.
        for(Alarm alarm : alarms)
        {
            String otherRingtone = alarm.ringtone.toString();
            if (otherRingtone.equals("DEFAULT") || otherRingtone.equals(Settings.System.DEFAULT_ALARM_ALERT_URI.toString()))
                otherRingtone = activity.getString(R.string.text_default_ringtone);
            if (!commonRingtone.equals(otherRingtone))
                commonRingtone = activity.getString(R.string.text_different_ringtones);
            loop |= alarm.loop;
            vibrate |= alarm.vibrate;
        }

        // set current ringtone name
		if (!defaultGeoAlarmRingtone.toString().isEmpty() && !defaultTimeAlarmRingtone.toString().isEmpty() && !defaultGeoAlarmRingtone.equals(defaultTimeAlarmRingtone))
        {
            ringtoneTextView.setText(activity.getString(R.string.text_different_ringtones));
        }

        else if (!defaultGeoAlarmRingtone.toString().isEmpty())
		{
		    // set current ringtone name in current_ringtone_textview (if there is no ringtone, text is left unchanged)
		    Ringtone currentRingtone = RingtoneManager.getRingtone(getContext(), defaultGeoAlarmRingtone);
		    // getRingtone can return null for an unresolvable URI; the text then keeps its layout
		    // value.
		    if (currentRingtone != null)
		    	ringtoneTextView.setText(currentRingtone.getTitle(activity));
		}

        else if (!defaultTimeAlarmRingtone.toString().isEmpty())
        {
            // set current ringtone name in current_ringtone_textview (if there is no ringtone, text is left unchanged)
            Ringtone currentRingtone = RingtoneManager.getRingtone(getContext(), defaultTimeAlarmRingtone);
            if (currentRingtone != null)
                ringtoneTextView.setText(currentRingtone.getTitle(activity));
        }

        // The default, "different ringtones" and "no ringtone" (no alarms) are labels, not URIs.
        else if (commonRingtone.equals(activity.getString(R.string.text_default_ringtone)) || commonRingtone.equals(activity.getString(R.string.text_different_ringtones))
                || alarms.isEmpty())
            ringtoneTextView.setText(commonRingtone);

		else {
            Ringtone currentRingtone;
            // "SILENT" means no ringtone, so no lookup is made and the label becomes "no
            // ringtone".
            if (!commonRingtone.equals("SILENT"))
                // get existing ringtone from saved uri string
                currentRingtone = RingtoneManager.getRingtone(getContext(), Uri.parse(commonRingtone));
            else
                // no ringtone is selected
                currentRingtone = null;

            if (currentRingtone != null)
                ringtoneTextView.setText(currentRingtone.getTitle(activity));
            else
                ringtoneTextView.setText(getString(R.string.text_no_ringtone));
        }

        // If both defaults are stored, they are ORed; if only one is stored, it wins; if neither
        // is stored, the alarms' combined value is used.
        if(defaultGeoAlarmRingtoneRepeatExists && defaultTimeAlarmRingtoneRepeatExists)
            loopRingtoneSwitch.setChecked(defaultGeoAlarmRingtoneRepeat || defaultTimeAlarmRingtoneRepeat);
        else if(defaultGeoAlarmRingtoneRepeatExists)
            loopRingtoneSwitch.setChecked(defaultGeoAlarmRingtoneRepeat);
        else if(defaultTimeAlarmRingtoneRepeatExists)
            loopRingtoneSwitch.setChecked(defaultTimeAlarmRingtoneRepeat);
        else
            loopRingtoneSwitch.setChecked(loop);


        if(defaultGeoAlarmVibrationsExists && defaultTimeAlarmVibrationsExists)
            vibrateSwitch.setChecked(defaultGeoAlarmVibrations || defaultTimeAlarmVibrations);
        else if(defaultGeoAlarmVibrationsExists)
            vibrateSwitch.setChecked(defaultGeoAlarmVibrations);
        else if(defaultTimeAlarmVibrationsExists)
            vibrateSwitch.setChecked(defaultTimeAlarmVibrations);
        else
            vibrateSwitch.setChecked(vibrate);

        // make both text view clickable
		// create common OnClickListener for them
		MultiActionClickListener pickRingtoneClickListener = new MultiActionClickListener(this, 0, ringtoneUri);
		chooseRingtoneTextView.setOnClickListener(pickRingtoneClickListener);
		ringtoneTextView.setOnClickListener(pickRingtoneClickListener);
        ///@}

        /// @name Other
        ///@{
        LinearLayout volumeLayout = view.findViewById(R.id.volume_layout);
        volumeCheckBox = view.findViewById(R.id.volume_checkbox);
        volumeCheckBox.setChecked(true);
        // Index 1 identifies the volume section to the shared toggle listener.
        volumeCheckBox.setOnCheckedChangeListener(new VisibilityToggleListener(volumeLayout, 1));

        // -1 marks a volume that is not stored, since valid values are 0..100.
        int defaultGeoAlarmVolumePercent = preferences.getInt(activity.getString(R.string.id_default_geo_alarm_sound_volume_percent), -1);
        int defaultTimeAlarmVolumePercent = preferences.getInt(activity.getString(R.string.id_default_time_alarm_sound_volume_percent), -1);
        boolean defaultGeoAlarmIncreasingVolumeExists = preferences.contains(activity.getString(R.string.id_default_geo_alarm_sound_increasing));
        boolean defaultGeoAlarmIncreasingVolume = preferences.getBoolean(activity.getString(R.string.id_default_geo_alarm_sound_increasing), true);
        boolean defaultTimeAlarmIncreasingVolumeExists = preferences.contains(activity.getString(R.string.id_default_time_alarm_sound_increasing));
        boolean defaultTimeAlarmIncreasingVolume = preferences.getBoolean(activity.getString(R.string.id_default_time_alarm_sound_increasing), true);

        TextView volumeTextView = view.findViewById(R.id.sound_volume_text_view);
        volumeSeekBar = view.findViewById(R.id.sound_volume_seekbar);
        increasingVolumeSwitch = view.findViewById(R.id.increasing_volume_switch);

        // max starts at -1, so with no alarms it stays negative and the fallback below ends at
        // 100.
        int max = -1;
        boolean increasing = false;
        for(Alarm alarm : alarms)
        {
            int alarmVolumePercent = alarm.getVolumePercent();
            if(alarmVolumePercent > max)
                max = alarmVolumePercent;
            increasing |= alarm.increasingVolume;
        }
        // Fallback chain: geo default, then time default, then the loudest alarm, then 100. For
        // example, geo unset and time 70 gives 70; both unset with alarms at 40 and 80 gives 80.
        if(defaultGeoAlarmVolumePercent < 0)
            defaultGeoAlarmVolumePercent = defaultTimeAlarmVolumePercent >= 0 ? defaultTimeAlarmVolumePercent : max;
        if(defaultGeoAlarmVolumePercent < 0)
            defaultGeoAlarmVolumePercent = 100;

        // The seek bar range is 0..100 percent, which matches the "%d%%" label.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(defaultGeoAlarmVolumePercent);
        volumeTextView.setText(String.format(Locale.getDefault(), "%d%%", defaultGeoAlarmVolumePercent));

        if(defaultGeoAlarmIncreasingVolumeExists && defaultTimeAlarmIncreasingVolumeExists)
            increasingVolumeSwitch.setChecked(defaultGeoAlarmIncreasingVolume || defaultTimeAlarmIncreasingVolume);
        else if(defaultGeoAlarmIncreasingVolumeExists)
            increasingVolumeSwitch.setChecked(defaultGeoAlarmIncreasingVolume);
        else if(defaultTimeAlarmIncreasingVolumeExists)
            increasingVolumeSwitch.setChecked(defaultTimeAlarmIncreasingVolume);
        else
            increasingVolumeSwitch.setChecked(increasing);

        // The listener keeps volumeTextView in step with the seek bar while it is dragged.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(0,volumeTextView));

        applyToExistingGeoAlarmsSwitch = view.findViewById(R.id.apply_to_existing_geo_alarms_switch);
        applyToExistingTimeAlarmsSwitch = view.findViewById(R.id.apply_to_existing_time_alarms_switch);
        applyToFutureGeoAlarmsSwitch = view.findViewById(R.id.apply_to_future_geo_alarms_switch);
        applyToFutureTimeAlarmsSwitch = view.findViewById(R.id.apply_to_future_time_alarms_switch);

        // All four scope switches start on, so by default changes apply everywhere.
        applyToExistingGeoAlarmsSwitch.setChecked(true);
        applyToExistingTimeAlarmsSwitch.setChecked(true);
        applyToFutureGeoAlarmsSwitch.setChecked(true);
        applyToFutureTimeAlarmsSwitch.setChecked(true);
        ///@}

        // link the builder to the custom view
        builder.setView(view);

        // set button listeners
        builder.setPositiveButton(activity.getString(android.R.string.ok), null);
        builder.setNegativeButton(activity.getString(android.R.string.cancel), null);

        // create and show dialog
        AlertDialog dialog = builder.show();

        // assign button listeners
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new MultiActionClickListener(this, 1, dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DialogCancelListener(dialog, 0));

        return dialog;
    }

	/**
	 * One of the windows launched has provided a result. See {@link Activity#onActivityResult}.
     * @param requestCode       specifies source activity
	 * @param resultCode        indicates success or failure
	 * @param data              returned data
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			// ringtone intent quit
			case RINGTONE_PICKER_REQUEST_CODE:
			{
				// On cancel, both the label and pickedRingtone keep their previous values.
				if ((resultCode == Activity.RESULT_OK))
				{
					// get selected ringtone from launched activity
                    pickedRingtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);	// returned object may be null
                    ringtonePicked = true;
                    // getContext() is null once the fragment is detached; the label then falls back to "no
                    // ringtone".
                    if ((pickedRingtone != null) && (getContext() != null))
					{
				        // set current ringtone name in current_ringtone_textview
					    Ringtone currentRingtone = RingtoneManager.getRingtone(getContext(), pickedRingtone);
					    if (currentRingtone != null)
					    	ringtoneTextView.setText(currentRingtone.getTitle(getContext()));
                        else
                        	ringtoneTextView.setText(getString(R.string.text_no_ringtone));
					}
                    else
						// ringtone URI is null or the activity is gone
                    	ringtoneTextView.setText(getString(R.string.text_no_ringtone));
				}
				break;
			}
		}
	}
} // end DefaultAlarmParametersDialog
