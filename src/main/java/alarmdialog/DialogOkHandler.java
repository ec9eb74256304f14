package alarmdialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.alarm.TimeAlarm;
import app.alarm.setup.GeoAlarmSetupFragment;
import app.alarm.setup.TimeAlarmSetupFragment;
import reporting.ErrorReporter;

import app.alarm.setup.TimeAlarmViews;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;

import java.util.Calendar;

public final class DialogOkHandler implements DialogInterface.OnClickListener
{
    //-------------------------------------------------------------------------
    // public data
    //-------------------------------------------------------------------------
	public final int mDialogMode;			///< dialog mode
	/**
	 * The runtime type depends on mDialogMode; each case below casts it to what it expects.
	 */
	public final Object mObjectHolder;		///< object to be re-casted to original object

    //-------------------------------------------------------------------------
    // public interface
    //-------------------------------------------------------------------------
    /**
     * Creates object. Initializes mode and object holder
     * @param mode				mode as constants distinguishing editable parent dialog and passed object
     * @param objectHolder		passed object for OnClick event
     */
    public DialogOkHandler(int mode, Object objectHolder)
    {
        // store mode
        mDialogMode = mode;
        
        // store passed object
        mObjectHolder = objectHolder;
    }

	//-------------------------------------------------------------------------
	// override OnClickListener methods
	//-------------------------------------------------------------------------
    /**
	 * This method will be invoked when a button in the dialog is clicked.
	 * @param dialog         			the dialog that received the click
	 * @param which						the button that was clicked (ex. {@code BUTTON_POSITIVE}) or the position of the item clicked
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	// process how return code
        switch (mDialogMode)
        {
        	// Mode 0: the donate dialog's cancel button, which closes the dialog without
        	// purchasing.
        	case 0:
        	{
        		// donate dialog no clicked
                //find the DonateDialog
                DonateDialog fragment = (DonateDialog)mObjectHolder;

                fragment.dismiss();
                break;
        	}
            case 1:
            {
                // snooze dialog OK clicked
                SnoozeSettingsDialog fragment = (SnoozeSettingsDialog)mObjectHolder;

                // set snoozed alarm attributes - snoozing on/off, interval and repeat
				SnoozeSettingsDialog.snoozeAlarm.snoozingEnabled = fragment.snoozingCheckBox.isChecked();

                // check which of interval settings is checked (seconds)
                int interval = fragment.intervalGroup.getCheckedRadioButtonId();
                // Intervals are stored in seconds, for example 15 min = 900. An unmatched id
                // leaves the previous interval in place.
                if (interval == R.id.snoozing_interval_30min)
                    SnoozeSettingsDialog.snoozeAlarm.snoozeInterval = 1800;
                else if (interval == R.id.snoozing_interval_15min)
                    SnoozeSettingsDialog.snoozeAlarm.snoozeInterval = 900;
                else if (interval == R.id.snoozing_interval_10min)
                    SnoozeSettingsDialog.snoozeAlarm.snoozeInterval = 600;
                else if (interval == R.id.snoozing_interval_5min)
                    SnoozeSettingsDialog.snoozeAlarm.snoozeInterval = 300;

                // check which of repeat settings is checked
                int repeat = fragment.repeatGroup.getCheckedRadioButtonId();
                // An unmatched id leaves the previous repeat count in place.
                if (repeat == R.id.snoozing_repeat_1x)
                    SnoozeSettingsDialog.snoozeAlarm.snoozeRepeat = 1;
                else if (repeat == R.id.snoozing_repeat_3x)
                    SnoozeSettingsDialog.snoozeAlarm.snoozeRepeat = 3;
                else if (repeat == R.id.snoozing_repeat_5x)
                    SnoozeSettingsDialog.snoozeAlarm.snoozeRepeat = 5;

                // close the dialog
                dialog.dismiss();
                break;
            }
            case 2:
            {
                // volume dialog ok button clicked
                AppCompatSeekBar volumeSeekBar = (AppCompatSeekBar)mObjectHolder;
                // The progress value is stored as the alarm volume without any conversion.
                VolumeDialogFragment.currentAlarm.volumePercent = volumeSeekBar.getProgress();
                dialog.dismiss();
                break;
            }
            case 3:
            {
                // geo alarm editor dialog button clicked
                GeoAlarmSetupFragment geoAlarmFragment = (GeoAlarmSetupFragment)mObjectHolder;
                geoAlarmFragment.confirmSave(false);
                break;
            }
            case 4:
            {
                // time alarm editor set default date
                TimeAlarmSetupFragment timeAlarmFragment = (TimeAlarmSetupFragment)mObjectHolder;

                // set alarm to default date (next day)
                Calendar tmpCal = Calendar.getInstance();
                // add() carries over into the month and year, so 31 Dec becomes 1 Jan of the next
                // year. Calendar.MONTH is zero-based, as setDate receives it.
                tmpCal.add(Calendar.DAY_OF_MONTH, 1);
                ((TimeAlarm) timeAlarmFragment.alarm).setDate(tmpCal.get(Calendar.YEAR), tmpCal.get(Calendar.MONTH), tmpCal.get(Calendar.DAY_OF_MONTH));
                // update GUI
                timeAlarmFragment.dateText.setText(TimeAlarmViews.formatDate(timeAlarmFragment.getResources(), (TimeAlarm) timeAlarmFragment.alarm, true));
                TimeAlarmSetupFragment.fillAlarmSummary(timeAlarmFragment.getResources(), (TimeAlarm) timeAlarmFragment.alarm, true);

				// try to save directly (simulate save button click)
                if (timeAlarmFragment.saveButton != null)
                	timeAlarmFragment.saveButton.performClick();
	            dialog.dismiss();
                break;
            }
            default:
            {
                // send feedback by e-mail
                DorvoTixApplication app = (DorvoTixApplication) mObjectHolder;
                try
                {
                    // The subject distinguishes edition 3 ("PRO") from all other editions
                    // ("FREE").
                    final String subject = "8.0.7 " + (app.edition != 3 ? "FREE" : "PRO");
					// pass feedback info to the Email client
					Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("mailto:"));
					final String email = "android-log@mail.example";
					i.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
					i.putExtra(Intent.EXTRA_SUBJECT, app.getString(R.string.app_name) + " " + subject + " feedback");
					// NEW_TASK is needed on both intents because they are started from the
					// application context, not from an activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					Intent chooser = Intent.createChooser(i, app.getString(R.string.logs_choose_email_client));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					app.startActivity(chooser);
				}
				catch (Exception e)
				{
					// display error message
                    ErrorReporter.getInstance().report(e);
					Toast.makeText(app, app.getString(R.string.logs_failed_to_pass_to_email_client), Toast.LENGTH_LONG).show();
				}
				// The app is marked as rated even when handing off to the email client failed.
				app.setAppRated();

                // close the dialog
                dialog.dismiss();
                break;
            }
        }
	}
} // end DialogOkHandler
