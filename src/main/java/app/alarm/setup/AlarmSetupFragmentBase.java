package app.alarm.setup;

import alarmdialog.DialogActionListener;
import alarmdialog.MultiActionClickListener;
import alarmdialog.VolumeDialogFragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.alarm.Alarm;
import app.alarm.GeoAlarm;
import app.dorvotix.ui.BaseActivity;

import dialog.DialogHelper;

import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.HelpScreenActivity;

import java.io.InputStream;

/**
 * The base class for alarm setup fragments.
 * Not to be instantiated directly.
 */
public abstract class AlarmSetupFragmentBase extends Fragment
{
	/** The alarm being set up */
	public Alarm alarm;
	/** The Save button on the screen */
	public Button saveButton;
	public boolean nameSelected;
	/** The audio manager, null if not available */
	public AudioManager audioManager = null;

	/**
	 * Keeps a reference to the audio manager; it stays null when there is no activity yet or the
	 * service is unavailable, and the volume menu item then reports itself as unhandled.
	 */
	@Override public void onCreate(@Nullable Bundle savedInstanceState)
	{
		Log.instance.log(5, "AlarmSetupFragmentBase::onCreate started");

		super.onCreate(savedInstanceState);

		Activity activity = getActivity();
		if(activity != null)
			audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);


		if(audioManager == null)
			Log.instance.log(3, "AlarmSetupFragmentBase::onCreate - NO AUDIO MANAGER");
		else
			Log.instance.log(5, "AlarmSetupFragmentBase::onCreate - audio manager present");

		Log.instance.log(5, "AlarmSetupFragmentBase::onCreate finished");
	}

	@Override public void onDestroy()
	{
		Log.instance.log(5, "AlarmSetupFragmentBase::onDestroy started");

		super.onDestroy();

		Log.instance.log(5, "AlarmSetupFragmentBase::onDestroy finished");
	}

	/**
	 * Common view creation code.
	 * @param container the view to contain the new view
	 * @param view the new view
	 */
	public final void setupView(@NonNull ViewGroup container, @NonNull View view)
	{
		Log.instance.log(5, "AlarmSetupFragmentBase::onCreateViewCommon started");

		// Enable the options menu
		setHasOptionsMenu(true);

		// Connect "Save" button
		saveButton = view.findViewById(R.id.button_save);
		// The Save button goes through the shared click listener with action 2, which gets the
		// container view as its argument.
		saveButton.setOnClickListener(new MultiActionClickListener(this, 2, container));
		Log.instance.log(5, "AlarmSetupFragmentBase::onCreateViewCommon finished");
	}


	/** Request code for choosing ringtone */
	private static final int RC_CHOOSE_RINGTONE = 1002;
	/** Request code for the storage permission */
	public static final int RC_PERMISSION_EXTERNAL_STORAGE = 1;

	/**
	 * Handles the ringtone picker result; any other request code goes to the superclass. A
	 * cancelled pick returns early and leaves the alarm's ringtone unchanged.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		Log.instance.log(5, "AlarmSetupFragmentBase::onActivityResult started");

		if (requestCode == RC_CHOOSE_RINGTONE)
		{
			// The activity was told not to unbind on stop while the picker was open; that is
			// switched back on here whatever the result.
			BaseActivity activity = (BaseActivity)getActivity();
			if(activity != null)
				activity.unbindOnStop = true;

			if(resultCode == Activity.RESULT_OK)
			{
				// A null URI means the user picked "Silent"; it is still stored as the ringtone
				// below.
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

				boolean needStorage = false;

				if(uri != null && activity != null)
				{ // Ringtone other than "Silent"
					// Check whether this file requires reading external storage permission
					try
					{
						// Trying to open the file shows whether it can be read; a null stream or
						// any exception is taken to mean a storage permission is needed.
						InputStream is = activity.getContentResolver().openInputStream(uri);
						if (is == null)
							needStorage = true;
						if (is != null)
							is.close();
					} catch (Exception e)
					{
						needStorage = true;
					}
				}

				String permissionRequested;
				// From Android 13 on, audio files need READ_MEDIA_AUDIO instead of
				// READ_EXTERNAL_STORAGE.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				{
					permissionRequested = Manifest.permission.READ_MEDIA_AUDIO;
				} else
				{
					permissionRequested = Manifest.permission.READ_EXTERNAL_STORAGE;
				}
				if (needStorage)
				{
					if (ContextCompat.checkSelfPermission(activity,
							permissionRequested) != PackageManager.PERMISSION_GRANTED)
					{
						Log.instance.log(5, "AlarmSetupFragmentBase::onActivityResult - read external storage permission is necessary");
						// When the platform says a reason should be shown, a dialog explains it
						// first and its OK button requests the permission; otherwise the request
						// is made straight away.
						if (shouldShowRequestPermissionRationale(permissionRequested))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle(activity.getText(R.string.app_name));
							builder.setMessage(activity.getText(R.string.text_ask_read_external_storage_permission));
							DialogActionListener listener = new DialogActionListener(1, this, permissionRequested);
							builder.setPositiveButton(activity.getText(android.R.string.ok), listener);
							builder.show();
						} else
						{
							// Request the permission.
							requestPermissions(new String[]{permissionRequested}, RC_PERMISSION_EXTERNAL_STORAGE);
						}
					}
				}

				if(uri != null)
					Log.instance.log(5, "AlarmSetupFragmentBase::onActivityResult - setting ringtone to " + uri);
				else
					Log.instance.log(5, "AlarmSetupFragmentBase::onActivityResult - setting ringtone to NONE");

				// The ringtone is set even while the permission is still being asked for; if it is
				// refused, the handler for the permission result switches to the default alarm
				// sound.
				alarm.setRingtone(uri);
			} else
			{
				Log.instance.log(3, "AlarmSetupFragmentBase::onActivityResult - choosing ringtone finished with result code " + resultCode);
				return;
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);

		Log.instance.log(5, "AlarmSetupFragmentBase::onActivityResult finished");
	}

	@Override
	public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
	{
		Log.instance.log(5, "AlarmSetupFragmentBase::onCreateOptionsMenu started");

		// Clearing first stops the host activity's items from being listed twice.
		menu.clear();
		inflater.inflate(R.menu.alarm_setup_options_menu, menu);

		Log.instance.log(5, "AlarmSetupFragmentBase::onCreateOptionsMenu finished");
	}

	@Override
	public void onPrepareOptionsMenu(@NonNull Menu menu)
	{
		Log.instance.log(5, "AlarmSetupFragmentBase::onPrepareOptionsMenu started");

        // The checkboxes are synced with the alarm each time the menu is shown, so they match even
        // after the alarm was changed elsewhere.
        MenuItem item = menu.findItem(R.id.action_sound_loop);
        if(item != null)
			item.setChecked(alarm.loop);

		item = menu.findItem(R.id.action_enable_increasing_volume);
		if(item != null)
			item.setChecked(alarm.increasingVolume);
		item = menu.findItem(R.id.action_enable_vibrations);
		if(item != null)
			item.setChecked(alarm.vibrate);

		Log.instance.log(5, "AlarmSetupFragmentBase::onPrepareOptionsMenu finished");
	}

	/**
	 * Process option menu items.
	 * @param item the menu item selected
	 * @return true if the event was handled, false otherwise
	 */
	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item)
	{
		boolean	menuItemHandled;

		Log.instance.log(5, "AlarmSetupFragmentBase::onOptionsItemSelected started");

		BaseActivity activity = (BaseActivity)getActivity();

		menuItemHandled = true;
		int itemId = item.getItemId();

		if (itemId == R.id.action_choose_ringtone)
		{
			Log.instance.log(5, "AlarmSetupFragmentBase::onOptionsItemSelected - choosing tone");

			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_ALARM_ALERT_URI);
			// The picker is preselected by the ringtone's text form: "DEFAULT" maps to the system
			// alarm sound, "SILENT" leaves nothing selected, and anything else is passed as it is.
			if (alarm.ringtone.toString().equals("DEFAULT"))
			{
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_ALARM_ALERT_URI);
			} else if (alarm.ringtone.toString().equals("SILENT"))
			{
				// nothing
			} else
			{
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarm.ringtone);
			}
			// Keeps the activity bound while the picker is on top; this is switched back on when
			// the result arrives.
			if(activity != null)
				activity.unbindOnStop = false;
			startActivityForResult(intent, RC_CHOOSE_RINGTONE);
			Log.instance.log(5, "AlarmSetupFragmentBase::onOptionsItemSelected - ringtone picker activity started");
		} else if (itemId == R.id.action_sound_loop)
		{
			// Menu checkboxes do not toggle on their own, so the new state is set here and then
			// copied into the alarm.
			item.setChecked(!item.isChecked());
			alarm.loop = item.isChecked();
			Log.instance.log(5, "AlarmSetupFragmentBase::onOptionsItemSelected - loop sound " + ((!item.isChecked()) ? "OFF" : "ON"));
		} else if (itemId == R.id.action_set_volume)
		{
			Context context = getContext();
			// Without an audio manager or a context the volume dialog cannot work, so the item is
			// reported as unhandled.
			if (audioManager == null || context == null)
				menuItemHandled = false;
			else
			{
				Log.instance.log(5, "AlarmSetupFragmentBase::onOptionsItemSelected - setting volume");
				FragmentActivity activity2 = getActivity();
				if(activity2 != null)
				{
					// The dialog gets the alarm through a static field, which must be set before
					// it is shown.
					VolumeDialogFragment.currentAlarm = alarm;
					VolumeDialogFragment dialog = new VolumeDialogFragment();
					dialog.show(activity2.getSupportFragmentManager(), "volume_dialog");
				} else
					menuItemHandled = false;
			}
		} else if (itemId == R.id.action_enable_increasing_volume)
		{
			item.setChecked(!item.isChecked());
			alarm.increasingVolume = item.isChecked();
			Log.instance.log(5, "AlarmSetupFragmentBase::onOptionsItemSelected - increasing vibrations " + ((!item.isChecked()) ? "OFF" : "ON"));
		} else if (itemId == R.id.action_enable_vibrations)
		{
			item.setChecked(!item.isChecked());
			alarm.vibrate = item.isChecked();
			Log.instance.log(5, "AlarmSetupFragmentBase::onOptionsItemSelected - setting vibrations to " + ((!item.isChecked()) ? "OFF" : "ON"));
		} else if (itemId == R.id.action_help_setup_alarm)
		{
			if (activity != null)
				HelpScreenActivity.showHelp(activity, getHelpTitleId(), getHelpTopic(), false);
		} else
			menuItemHandled = false;

		return menuItemHandled;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		switch (requestCode)
		{
			// An empty result array means the request was cancelled and is treated as a refusal,
			// which falls back to the default alarm sound.
			case RC_PERMISSION_EXTERNAL_STORAGE:
				// If request is cancelled, the result arrays are empty.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					// yup, granted
					Log.instance.log(4, "READ_MEDIA_AUDIO|READ_EXTERNAL_STORAGE  permission granted");
				else
				{
					// nope, declined
					Log.instance.log(2, "READ_MEDIA_AUDIO|READ_EXTERNAL_STORAGE permission denied - setting default ringtone");

					FragmentActivity activity2 = getActivity();
					DialogHelper.showMessage(activity2, R.string.text_read_external_storage_permission_denied);

					alarm.setRingtone(Settings.System.DEFAULT_ALARM_ALERT_URI);
				}
				break;
		}
	}

	/**
	 * Copy changes made in the editor to an alarm instance in the scheduler.
	 * @param save 'true' if changes should be saved
	 */
	public final void finishEditing(boolean save)
	{
		if(save)
		{ // Save new/edited alarm in scheduler
			// A non-negative id marks an alarm that is already in the scheduler; a negative id
			// means a new one that has to be added.
			if (alarm.alarmId >= 0)
			{ // Editing existing alarm
				Log.instance.log(4, "AlarmSetupFragmentBase::finishEditFragment - saving existing alarm " + alarm.describeState());
				DorvoTixApplication.instance.getAlarms().updateAlarm(alarm, 3, true);
			} else
			{ // Adding new alarm
				Log.instance.log(4, "AlarmSetupFragmentBase::finishEditFragment - saving new alarm " + alarm.describeState());
				DorvoTixApplication.instance.getAlarms().addAlarm(alarm);
			}
		}

		BaseActivity activity = (BaseActivity)getActivity();
		if(activity != null)
		{
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			// Pops the top back stack entry to leave the editor whether or not anything was saved.
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Finish editing; a geographic alarm may first ask whether it should be scheduled.
	 */
	public final void confirmSave(boolean save)
	{
		// If saving...
		Context context = getActivity();
		if(save && context != null)
		{
			// ...check the geo alarm first
			if(alarm instanceof GeoAlarm)
			{
				// Integer.MIN_VALUE or a positive distance is saved straight away; zero or below
				// first asks whether to schedule or disable the geo alarm.
				int distance = alarm.createNotification(context, false).distance;
				if(distance == Integer.MIN_VALUE || distance > 0)
				{
					finishEditing(save);
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.app_name));
				builder.setMessage(context.getString(R.string.question_schedule_geo_alarm));
				builder.setPositiveButton(context.getString(R.string.button_alarm_schedule), new DialogClickListener(this, 0));
				builder.setNegativeButton(context.getString(R.string.button_alarm_disable), new DialogClickListener(this, 1));
				builder.show();
				return;
			}
		}

		finishEditing(save);
	}

	/**
	 * Return a copy of the alarm currently being edited.
	 * @param type type of alarms being handled (like Alarm.class, GeoAlarm.class)
	 * @return An alarm instance identical to the one whose id is passed in the arguments.
	 * @exception RuntimeException wrong alarm type
	 */
	public final Alarm getAlarmOfType(Class type)
	{
		// Without arguments the id stays -1, so the lookup presumably finds nothing and null is
		// returned.
		long id;
		BaseBundle args = getArguments();
		id = -1L;
		if(args != null)
			id = args.getLong("alarm_id");

		Alarm alarm2 = DorvoTixApplication.instance.getAlarms().getAlarmById(id);
		if(alarm2 == null)
			return null;

		// Raise an exception if the caller is not expecting this type of alarm
		if(!type.isInstance(alarm2))
		{
			Log.instance.log(2, "trying to edit alarm using other alarm type editor");
			throw new RuntimeException("Wrong alarm type");
		}

		// Returns a copy, so edits stay apart from the scheduled alarm until finishEditing saves
		// them.
		return alarm2.copy();
	}


	/** The hosting activity, or null while detached. */
	public final AppCompatActivity getAppActivity()
	{
		return (AppCompatActivity) getActivity();
	}

	//----------- initialization depending on mode

	/**
	 * Completes and checks the edited alarm before Save asks for its name and note.
	 * @return 'true' if the alarm can be saved, 'false' (after a message) otherwise.
	 */
	public abstract boolean preSaveEditedAlarm();
	/**
	 * Return the help screen topic this fragment will show.
	 * @return The help topic.
	 */
	public abstract String getHelpTopic();
	/**
	 * The title of the Help screen (an id in string.xml).
	 * @return The id of the title of the help screen.
	 */
	public abstract int    getHelpTitleId();
}
