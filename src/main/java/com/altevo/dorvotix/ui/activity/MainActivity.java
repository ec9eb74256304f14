package com.altevo.dorvotix.ui.activity;

import app.alarm.Alarm;
import app.alarm.AlarmInfo;
import app.alarm.AlarmList;
import app.alarm.AlarmListListener;
import app.alarm.GeoAlarm;
import app.alarm.TimeAlarm;

import app.alarm.setup.GeoAlarmSetupFragment;
import app.alarm.setup.IntPair;
import app.alarm.setup.TimeAlarmSetupFragment;

import util.EnumOrdinals;

import app.util.AppUtils;

import app.dorvotix.ui.AlarmBroadcastReceiver;
import app.dorvotix.ui.AlarmsActionModeCallback;
import app.dorvotix.ui.BaseActivity;
import app.dorvotix.ui.BatterySavingDialogListener;
import app.dorvotix.ui.ClearAlarmsDialogListener;
import app.dorvotix.ui.LocationPermissionCallback;
import app.dorvotix.ui.MainActivityHolder;
import app.dorvotix.ui.MainCallback;
import app.dorvotix.ui.MainClickListener;
import app.dorvotix.ui.SafeGridLayoutManager;
import app.dorvotix.ui.SafeLinearLayoutManager;
import app.dorvotix.ui.ShareMenuItemListener;
import app.dorvotix.ui.TransitionEndListener;

import alarm.list.AlarmListAdapter;
import alarm.list.AlarmTouchCallback;
import alarm.list.AlarmViewHolder;

import alarmdialog.DefaultAlarmParametersDialog;
import alarmdialog.DialogOkHandler;

import app.core.AdsHelper;
import billing.BillingManager;
import common.DialogClickListener;
import timer.LaunchTask;
import dialog.DialogHelper;
import callbacks.ActionCallback;

import android.Manifest;
import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import androidx.core.content.ContextCompat;
import app.alarm.setup.TimeAlarmViews;
import com.google.android.gms.internal.measurement.PermissionHelper;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.preference.SettingsActivity;

import java.util.ArrayList;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("PrivateResource")
public class MainActivity extends BaseActivity implements AlarmListListener
{
	// view instances
	public RecyclerView alarmsList;
	public AlarmListAdapter alarmAdapter = null;
	public View alarmsLayout;
	public TextView noAlarmsInfoText;
	public TextView precisionText;

	// floating action buttons
	public ExtendedFloatingActionButton addGeoAlarmButton;
	public ExtendedFloatingActionButton addEnterAreaAlarmButton;
	public ExtendedFloatingActionButton addExitAreaAlarmButton;
	public ExtendedFloatingActionButton addTimeAlarmButton;
	public LinearLayout animatedLayout;

	// alarms context menu
	public final boolean isActionModeActive()
	{
		return (actionMode != null);
	}
	public ActionMode actionMode = null;

	// callback that is called from the main activity when permissions handling is finished
	public MainCallback pendingMainCallback = null;

	// callback that is called from the main activity when foreground location permission handling is finished
	public LocationPermissionCallback pendingForegroundCallback = null;

	// callback that is called from the main activity when background location permission handling is finished
	public MainCallback pendingBackgroundCallback = null;

	// set to true when the FAB layout transition is started before showing a setup fragment
	public boolean transitionRunning;

	// set to true while the add menu (the enter and exit area FABs) is expanded
	public boolean addMenuExpanded;

	// touch helper attached to the alarms list
	public ItemTouchHelper itemTouchHelper;

	// receives location updates from alarms service
	public AlarmBroadcastReceiver locationReceiver = null;

	// receives alarm missed alerts from alarms service
	public AlarmBroadcastReceiver missedReceiver = null;

	// receives the turned pro broadcast
	public AlarmBroadcastReceiver proReceiver = null;

	// receives the turned free broadcast
	public AlarmBroadcastReceiver freeReceiver = null;

	public Timer updateTimer;

	// indicate whether some of the startup dialogs were already shown and whether runtime permissions were already asked for
	public static boolean helpShown = false;					// help shown on startup?
	public static boolean batteryWarningShown = false;			// battery usage restriction warning shown?
	public static boolean permissionsChecked = false;			// already asked for permissions?
	public static boolean foregroundLocationAsked = false;		// already asked for foreground location?
	public static boolean backgroundLocationAsked = false;		// already asked for background location?

	//region methods
	public final void showFragmentWithAnimation(final String tag, final IntPair perimeter, final long alarmId, final boolean active)
	{
		// restore the FABs
		addGeoAlarmButton.setVisibility(View.VISIBLE);
		addEnterAreaAlarmButton.setVisibility(View.GONE);
		addExitAreaAlarmButton.setVisibility(View.GONE);
		addTimeAlarmButton.setVisibility(View.VISIBLE);
		addMenuExpanded = false;

		// show the fragment after the layout transition if there is one
		if (active)
		{
			LayoutTransition transition = animatedLayout.getLayoutTransition();
			// transitionRunning stays true until the transition listener handles the end. This
			// method never clears it.
			transitionRunning = true;

			// The listener is added only when the layout transition has an animator at index 1.
			// Otherwise no transition-end event would arrive and the fragment would never show, so
			// it is shown directly instead.
			if (transition.getAnimator(1) != null)
				transition.addTransitionListener(new TransitionEndListener(this, transition, tag, perimeter, alarmId));
			else
				showFragment(tag, perimeter, alarmId, 0.0, 0.0, null);
		}
		else
			showFragment(tag, perimeter, alarmId, 0.0, 0.0, null);
	}

	// Shows setup fragment on demand, only one is allowed to be visible at the same time.
	public final void showFragment(@NonNull String tag, @Nullable Object arg, long alarmId, double latitude, double longitude, String placeName)
	{
		// This method does nothing when a fragment with the same tag already exists. Repeated taps
		// therefore cannot stack duplicate setup screens.
		Log.instance.log(5, "MainActivity showFragment started (" + tag + ") for alarm id " + alarmId);

		FragmentManager fragmentManager = getSupportFragmentManager();

		// don't add existing fragment
		if (fragmentManager.findFragmentByTag(tag) != null)
			return;

		Fragment fragment;

		if (tag.equals("time_alarm_setup_fragment"))
		{
			Log.instance.log(5, "Creating TimeAlarmSetupFragment instance for alarm " + alarmId);

			fragment = new TimeAlarmSetupFragment();

			// pass alarm arguments
			Bundle args = new Bundle();
			args.putLong("alarm_id", alarmId);
			fragment.setArguments(args);
		}
		else if (tag.equals("geo_alarm_setup_fragment"))
		{
			Log.instance.log(5, "Creating GeoAlarmSetupFragment instance for alarm " + alarmId);

			fragment = new GeoAlarmSetupFragment();

			// pass caller's parameters
			Bundle args = new Bundle();
			// Direction and perimeter are put into the bundle only when arg is non-null. The
			// fragment must handle both keys being absent. arg must be an IntPair, or the cast
			// fails.
			if (arg != null)
				args.putInt("direction", EnumOrdinals.ordinal(((IntPair)arg).first));
			args.putLong("alarm_id", alarmId);
			args.putDouble("latitude", latitude);
			args.putDouble("longitude", longitude);
			if (arg != null) {
				args.putInt("perimeter", ((IntPair) arg).second);
			}
			// placeName may be null, and a null label is stored as-is.
			args.putString("label", placeName);
			fragment.setArguments(args);
		}
		else
		{
			// An unknown tag is logged and ignored, and the containers keep their current
			// visibility.
			Log.instance.log(2, "Unknown fragment to show \"" + tag + "\"");
			return;
		}

		// make the fragment-holding FrameLayout view visible
		View fragmentContainer = findViewById(R.id.fragment_container);
		// The main layout is made invisible rather than gone, so it keeps its size while the
		// fragment covers it. MainActivityHolder, which watches back-stack changes, is registered
		// in onCreate.
		fragmentContainer.setVisibility(View.VISIBLE);
		View mainContainer = findViewById(R.id.root_layout);
		mainContainer.setVisibility(View.INVISIBLE);

		// fade in/out animation customized
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out,android.R.anim.fade_in,android.R.anim.fade_out);
		transaction.replace(R.id.fragment_container, fragment, tag);
		// The tag is used both as the back-stack name and as the lookup key checked above.
		transaction.addToBackStack(tag);
		transaction.commit();

		Log.instance.log(5, "MainActivity showFragment finished");
	}

	public final void requestBackgroundLocation(MainCallback callback)
	{
		// check whether there's running request for any permissions, cancel this new one without result if so,
		// the permission granted/denied callback will execute the pending callback returning the result
		if (PermissionHelper.requestInProgress)
		{
			if ((pendingBackgroundCallback == null) && (callback != null))
				pendingBackgroundCallback = callback;	// will be called when the current request finishes
			return;
		}

		boolean hasFineLocationPermission = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));
		// When the background permission is already held, or the fine permission is missing,
		// nothing is requested. The callback runs at once in both cases, so background location is
		// only ever asked for after fine location.
		if (PermissionHelper.hasBackgroundLocationPermission(this))
		{
			if (callback != null)
				callback.refreshMain();
			return;
		}
		else
		{
			if (!hasFineLocationPermission)
			{
				if (callback != null)
					callback.refreshMain();
				return;
			}
		}

		// we have to remember the callback while we are running the background permission dialog
		pendingBackgroundCallback = callback;

		// starting with Android 10 background location permission is requested separately from foreground location permissions
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			// prepare array of permissions to request
			ArrayList<String> requestedPermissions = new ArrayList<>();

			// add background location permission (Android 10 or higher)
			requestedPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
			String[] permissions = requestedPermissions.toArray(new String[0]);

			boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION);

			// permission request in progress flag can now be set here as we directly ask for the background permission
			PermissionHelper.requestInProgress = true;

			// show explanatory dialog before the permissions system dialog if needed
			if (showRationale)
			{
				// Argument 1 chooses the background variant of the rationale flow. Request code 3
				// is used for the direct request below and must match the code-3 branch of
				// onRequestPermissionsResult.
				PermissionRationaleListener listener = new PermissionRationaleListener(this, permissions, 1);
				DialogHelper.showDialog(this, getString(R.string.text_background_location_permission_request), listener);
			}
			else	// request permissions directly
				requestPermissions(permissions, 3);
		}
		else	// execute the pending callback
		{
			if (callback != null)
				callback.refreshMain();
		}
	}

	// asks the user for foreground location permissions if they are not granted yet
	public final void requestForegroundLocation(LocationPermissionCallback callback)
	{
		// check whether there's running request for any permissions, cancel this new one without result if so,
		// the permission granted/denied callback will execute the pending callback returning the result
		if (PermissionHelper.requestInProgress)
		{
			if ((pendingForegroundCallback == null) && (callback != null))
				pendingForegroundCallback = callback;	// will be called when the current request finishes
			return;
		}

		// ask for permission only if not already done
		if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
		{
			// we have to remember the callback while we are running the permission dialog
			pendingForegroundCallback = callback;

			// prepare array of permissions to request
			ArrayList<String> requestedPermissions = new ArrayList<String>();

			// add coarse location permission
			requestedPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

			// add fine location permission
			requestedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			String[] permissions = requestedPermissions.toArray(new String[0]);

			boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);

			// permission request in progress flag can now be set here as we directly ask for the foreground location permission
			PermissionHelper.requestInProgress = true;

			// show explanatory dialog before the permissions system dialog if needed
			if(showRationale)
			{
				// Argument 0 chooses the foreground rationale flow. Request code 2 must match the
				// code-2 branch of onRequestPermissionsResult.
				PermissionRationaleListener logic = new PermissionRationaleListener(this, permissions, 0);
				DialogHelper.showDialog(this, getString(R.string.text_foreground_location_permission_request), logic);
			}
			else	// request permissions directly
				requestPermissions(permissions, 2);
		}
		else
		{
			// permissions already granted, execute the pending callback
			if (callback != null)
				callback.onPermissionResult(true);
		}
	}
	//endregion

	//region appbar menu
	// actions performed before each time the Options menu is displayed
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu)
	{
		Log.instance.log(5, "MainActivity onPrepareOptionsMenu started");

		MenuItem delAllItem = menu.findItem(R.id.action_delete);
		if (delAllItem != null){
			// All three items are enabled only when the alarm list is not empty.
			// onPrepareOptionsMenu runs each time the menu opens, so the state stays current.
			delAllItem.setEnabled(!((DorvoTixApplication)getApplication()).getAlarms().isEmpty());
		}

		MenuItem activateAllItem = menu.findItem(R.id.action_activate_all);
		if (activateAllItem != null){
			activateAllItem.setEnabled(!((DorvoTixApplication)getApplication()).getAlarms().isEmpty());
		}

		MenuItem deactivateAllItem = menu.findItem(R.id.action_deactivate_all);
		if (deactivateAllItem != null) {
			deactivateAllItem.setEnabled(!((DorvoTixApplication)getApplication()).getAlarms().isEmpty());
		}

		Log.instance.log(5, "MainActivity onPrepareOptionsMenu finished");
		return true;
	}

	// initializing options menu
	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		Log.instance.log(5, "MainActivity onCreateOptionsMenu started");

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.alarms_list_options_menu, menu);

		Log.instance.log(5, "MainActivity onCreateOptionsMenu inflated");

		// share item
		MenuItem shareItem = menu.findItem(R.id.action_share);
		if (shareItem != null)
			shareItem.setOnMenuItemClickListener(new ShareMenuItemListener(this));
		else
			Log.instance.log(5, "MainActivity onCreateOptionsMenu - share menu item not found");

		return super.onCreateOptionsMenu(menu);
	}

	//  Called whenever an item in the options menu is selected.
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		Log.instance.log(5, "MainActivity onOptionsItemSelected selected (menu item " + item.getItemId() + ")");

		int id = item.getItemId();

		if (id == R.id.action_delete)
		{
			// deselect all
			ArrayList<Alarm> alarms = ((DorvoTixApplication)getApplication()).getAlarms();
			// The selection is cleared first, so the action mode always starts with nothing
			// selected.
			for (Alarm alarm : alarms)
				alarm.selected = false;

			Log.instance.log(5, "MainActivity createActionModeCallback started");
			actionMode = startActionMode(new AlarmsActionModeCallback(this));

			return true;
		}
		else if (id ==  R.id.action_edit_all)
		{
			// initialize static params to pass params to the dialog
			DefaultAlarmParametersDialog.alarms = ((DorvoTixApplication)getApplication()).getAlarms();
			DefaultAlarmParametersDialog dlg = new DefaultAlarmParametersDialog();
			dlg.show(getSupportFragmentManager(), "alarms_parameters_dialog");
			return true;
		}
		else if (id == R.id.action_activate_all)
		{
			// set all records to active
			((DorvoTixApplication)getApplication()).getAlarms().setAlarmStates(null, true);

			// refresh UI
			alarmAdapter.notifyDataSetChangedSafely();

			// update all alarms
			ArrayList<Alarm> alarms = ((DorvoTixApplication)getApplication()).getAlarms();
			for (Alarm alarm : alarms)
				((DorvoTixApplication)getApplication()).getAlarms().updateAlarm(alarm, 2, true);

			return true;
		}
		else if (id == R.id.action_deactivate_all)
		{
			// set all records to inactive
			((DorvoTixApplication)getApplication()).getAlarms().setAlarmStates(null, false);

			// refresh UI
			alarmAdapter.notifyDataSetChangedSafely();

			// update all alarms
			ArrayList<Alarm> alarms = ((DorvoTixApplication)getApplication()).getAlarms();
			for (Alarm alarm : alarms)
				((DorvoTixApplication)getApplication()).getAlarms().updateAlarm(alarm, 2, true);

			return true;
		}
		else if (id == R.id.action_settings)
		{
			Intent i = new Intent(this, SettingsActivity.class);
			// Request code 1001 must match the case in onActivityResult.
			startActivityForResult(i, 1001);	// react on changes made in the settings dialog
			return true;
		}
		else if (id == R.id.action_help_main)
		{
			HelpScreenActivity.showHelp(this, R.string.help_main_activity, "main_activity", false);
			return true;
		}
		else if (id == R.id.action_about)
		{
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	//endregion

	// settings and initial setup activity results
	@Override
	public final void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		Log.instance.log(5, "MainActivity onActivityResult started");

		switch (reqCode)
		{
			case (1001): // activity SettingsActivity result
				// check whether something has changed that requires restarting this activity
				boolean recreate = ((resultCode & 1) != 0) || ((resultCode & 4) != 0);
				boolean rebuild = ((resultCode & 2) != 0);

				if (recreate || rebuild)
				{
					if (recreate)
					{
						// restart this activity
						Log.instance.log(5, "MainActivity restartActivity started");
						// The activity restarts by finishing and relaunching its own intent, so
						// the extras from the original launch are kept.
						Intent intent = getIntent();
						finish();
						startActivity(intent);
						Log.instance.log(5, "MainActivity restartActivity finished");
					}

					if (rebuild)
						alarmAdapter.notifyDataSetChangedSafely();
				}

				break;

			case (1000):	// activity InitialSetupActivity result
				// Result 0 means setup was left unfinished. The app then closes instead of showing
				// the list without setup.
				if(resultCode == RESULT_CANCELED)
				{
					finish();	// initial setup not finished, close the activity
					break;
				}

				// restart this activity
				Log.instance.log(5, "MainActivity restartActivity started");
				Intent intent = getIntent();
				finish();
				startActivity(intent);
				Log.instance.log(5, "MainActivity restartActivity finished");

				break;

			default:
				super.onActivityResult(reqCode, resultCode, data);
		}

		Log.instance.log(5, "MainActivity onActivityResult finished");
	}

	//region Android lifecycle methods
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		Log.instance.log(5, "MainActivity creation started");

		// The splash screen must be installed before super.onCreate.
		SplashScreen.installSplashScreen(this);

		if (TimeAlarmViews.counter > 0)
			TimeAlarmViews.resetCounter();
		super.onCreate(savedInstanceState);

		// initialize billing manager
		DorvoTixApplication.instance.billingManager = new BillingManager(this);

		// The numeric kind passed to each receiver decides how it reacts. The location receiver is
		// registered only between onResume and onPause. The other three stay registered until
		// onDestroy.
		locationReceiver = new AlarmBroadcastReceiver(this, 1);
		missedReceiver = new AlarmBroadcastReceiver(this, 0);
		proReceiver = new AlarmBroadcastReceiver(this, 3);
		freeReceiver = new AlarmBroadcastReceiver(this, 2);
		LocalBroadcastManager.getInstance(this).registerReceiver(missedReceiver, new IntentFilter("com.altevo.dorvotix.broadcast_alarm_missed"));
		LocalBroadcastManager.getInstance(this).registerReceiver(proReceiver, new IntentFilter("com.altevo.dorvotix.broadcast_turned_pro"));
		LocalBroadcastManager.getInstance(this).registerReceiver(freeReceiver, new IntentFilter("com.altevo.dorvotix.broadcast_turned_free"));

		// title
		setTitle(DorvoTixApplication.instance.edition == 3 ? R.string.app_name_pro : R.string.app_name_free);

		setContentView(R.layout.activity_main);

		View mainContainer = findViewById(R.id.root_layout);
		View fragmentContainer = findViewById(R.id.fragment_container);
		handleInsets(mainContainer);
		handleInsets(fragmentContainer);
		// Insets are requested on both containers because only one of them is visible at a time.
		ViewCompat.requestApplyInsets(mainContainer);
		ViewCompat.requestApplyInsets(fragmentContainer);

		// get handler to underlying alarms collection
		alarmsLayout = findViewById(R.id.alarmsLayout);
		alarmsList = findViewById(R.id.alarmsCardList);
		noAlarmsInfoText = findViewById(R.id.noAlarmsInfoTextView);
		AlarmList alarms = ((DorvoTixApplication)getApplication()).getAlarms();
		// The activity listens to the shared alarm list and is removed again in onDestroy. Without
		// the removal, the list would keep a reference to a destroyed activity.
		alarms.listeners.add(this); 	// OnAlarmChanged()/OnAlarmAdded()/OnAlarmRemoved()

		// update the app shortcuts
		DorvoTixApplication.instance.updateShortcuts(this);

		// depending on current window size, setup layout manager
        int width_dp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			WindowMetrics metrics = this.getWindowManager().getCurrentWindowMetrics();
			WindowInsets windowInsets = metrics.getWindowInsets();
			Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

			// On API 30 and above, the system-bar insets are subtracted so that only the usable
			// width counts toward the 960 threshold below.
			width_dp = (int) ((metrics.getBounds().width() - insets.left - insets.right) / getResources().getDisplayMetrics().density);
		}
		else
        {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			width_dp = (int) (displayMetrics.widthPixels / displayMetrics.density);
		}

        int orientation = getResources().getConfiguration().orientation;

        // The grid layout is used only in landscape at a width of 960 or more. Every other case
        // gets a vertical list.
        if ((orientation == Configuration.ORIENTATION_LANDSCAPE) && (width_dp >= 960))
        {
            Log.instance.log(5, "MainActivity in landscape");
            alarmsList.setLayoutManager(new SafeGridLayoutManager());
        }
        else
        {
            Log.instance.log(5, "MainActivity in portrait");
            alarmsList.setLayoutManager(new SafeLinearLayoutManager(LinearLayoutManager.VERTICAL));
        }

		// initialize collection for individual alarm editing views
		alarmAdapter = new AlarmListAdapter(this, alarms, DorvoTixApplication.instance.edition, this);
		alarmsList.setAdapter(alarmAdapter);
		// setHasFixedSize tells the RecyclerView that item changes do not resize the list view
		// itself.
		alarmsList.setHasFixedSize(true);

		// allow changed view animation
		if (alarmsList.getItemAnimator() != null)
			((SimpleItemAnimator)alarmsList.getItemAnimator()).setSupportsChangeAnimations(true);

		// set callback to react on alarm list touch gestures
		ItemTouchHelper.Callback callback = new AlarmTouchCallback(alarmAdapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(alarmsList);

		// This runs before the FAB lookups, and it tolerates precisionText still being null at
		// this point.
		updateAlarmsListViewVisibility();

		// floating action buttons
		addGeoAlarmButton = findViewById(R.id.button_add_geo_alarm);
		addEnterAreaAlarmButton = findViewById(R.id.button_add_enter_area_alarm);
		addExitAreaAlarmButton = findViewById(R.id.button_add_exit_area_alarm);
		addTimeAlarmButton = findViewById(R.id.button_add_time_alarm);
		animatedLayout = findViewById(R.id.animated_layout);

		addGeoAlarmButton.setVisibility(View.VISIBLE);
		addEnterAreaAlarmButton.setVisibility(View.GONE);
		addExitAreaAlarmButton.setVisibility(View.GONE);
		addTimeAlarmButton.setVisibility(View.VISIBLE);
		addMenuExpanded = false;

		// The number passed to each click listener selects the kind of alarm that button starts.
		addGeoAlarmButton.setOnClickListener(new MainClickListener(this, 1));
		addEnterAreaAlarmButton.setOnClickListener(new MainClickListener(this, 2));
		addExitAreaAlarmButton.setOnClickListener(new MainClickListener(this, 3));
		addTimeAlarmButton.setOnClickListener(new MainClickListener(this, 0));

		precisionText = findViewById(R.id.text_precision);

		// handle ads intent, once: a recreated activity keeps the intent it was launched with
		if (savedInstanceState == null && !AdsHelper.handleShortcutIntent(getIntent()))
			AdsHelper.handleGeoIntent(this, getIntent());

		// battery usage warning
		showBatteryRestrictionWarning(false);

		// monitor backstack changes
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.addOnBackStackChangedListener(new MainActivityHolder(this));

		// restore previous state
		if (savedInstanceState != null)
		{
			// get name of last shown fragment (fr_name is null when no fragment was shown)
			String fr_name = savedInstanceState.getString("state_active_fragment");
			Bundle fr_args = savedInstanceState.getBundle("state_fragment_creation_args");

			if (fr_name != null)
			{
				fragmentManager = getSupportFragmentManager();
				Fragment fr = fragmentManager.findFragmentByTag(fr_name);

				// recreate the fragment only if the fragment manager doesn't have it
				if (fr == null)
				{
					if (fr_name.equals("time_alarm_setup_fragment"))
						fr = new TimeAlarmSetupFragment();
					else if (fr_name.equals("geo_alarm_setup_fragment"))
						fr = new GeoAlarmSetupFragment();

					if (fr != null)
					{
						fr.setArguments(fr_args);

						// load the fragment in transaction
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.add(R.id.fragment_container, fr, fr_name);
						transaction.commit();
					}
				}

				// make the fragment-holding FrameLayout view visible
				findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
				findViewById(R.id.root_layout).setVisibility(View.INVISIBLE);
			}
		}

		Log.instance.log(5, "MainActivity creation finished");
	}

	@Override
	public final void onStart()
	{
		Log.instance.log(5, "MainActivity onStart started");
		super.onStart();
		alarmAdapter.notifyDataSetChangedSafely();
		Log.instance.log(5, "MainActivity onStart finished");
	}

	@Override
	public final void onResume()
	{
		Log.instance.log(5, "MainActivity onResume started");

		// register receivers
		Log.instance.log(5, "MainActivity registering broadcast receivers");
		LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("com.altevo.dorvotix.broadcast_location"));

		// periodic task updating the alarms list
		Log.instance.log(5, "MainActivity starting update UI timer");
		updateTimer = new Timer();
		TimerTask updateUITask = new LaunchTask(this, 3);
		// The UI task first runs after 1 s and then every 5 s. The timer is cancelled and cleared
		// in onPause, so each resume builds a new one.
		updateTimer.schedule(updateUITask, 1000, 5000);

		// update the alarm progress
		alarmAdapter.notifyAlarmFieldChanged(3);

		super.onResume();

		// check if initial setup is already done
		SharedPreferences prefs = this.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE);
		boolean alreadySet = prefs.getBoolean(getString(R.string.id_initial_setup_finished), false);
		if (!alreadySet)
		{
			Intent intent = new Intent(this, InitialSetupActivity.class);
			// Request code 1000 is handled in onActivityResult.
			startActivityForResult(intent, 1000);

			// initial setup done so the user is already aware of the current version
			prefs.edit().putString(getString(R.string.id_whats_new_confirmed_version), getString(R.string.whats_new_version)).apply();
		}
		else if (!permissionsChecked)
		{
			// Statics such as permissionsChecked and the asked flags belong to the process. They
			// survive activity recreation, so each prompt is offered at most once per process.
			permissionsChecked = true;
			MainCallback callback = new MainCallback(this);

			// don't ask for permissions if the request process is running
			if (PermissionHelper.requestInProgress)
			{
				if (pendingMainCallback == null)
					pendingMainCallback = callback;	// called when the current request finishes
			}
			else	// make requests
			{
				boolean hasNotificationsPermission = PermissionHelper.hasNotificationPermission(this);
				// With notifications allowed, the order is foreground location, then background
				// location, then the startup dialogs. Each step runs only while PermissionHelper.requestInProgress is clear.
				if (hasNotificationsPermission)
					if (!foregroundLocationAsked)
					{
						foregroundLocationAsked = true;
						requestForegroundLocation(new MainCallback(this));
					}
					else	// foreground permissions already asked, ask for background permission
					{
						if (!PermissionHelper.requestInProgress)
						{
							if (!backgroundLocationAsked)
							{
								backgroundLocationAsked = true;
								requestBackgroundLocation(new MainCallback(this));
							}
							else if (!PermissionHelper.requestInProgress)
								showStartupDialogs();
						}
					}
				else
				{
					// remember the callback we need to call when all the permissions are granted/denied
					pendingMainCallback = callback;

					// starting with Android 13, API 33, it's necessary to ask the user for notifications permission
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
					{
						// prepare array of permissions to request
						ArrayList<String> requestedPermissions = new ArrayList<>();
						requestedPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
						String[] permissions = requestedPermissions.toArray(new String[0]);

						// check if the explanation should be shown
						boolean showRationale = false;
						for (String permission : permissions)
							if (shouldShowRequestPermissionRationale(permission))
							{
								showRationale = true;
								break;
							}

						// the explanation is always shown the first time
						SharedPreferences notificationPermissions = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE);
						// A preference forces the rationale the first time notifications are
						// requested, even when the system would not ask for it.
						if (!notificationPermissions.getBoolean(getString(R.string.id_notification_permissions_explained), false))
						{
							notificationPermissions.edit().putBoolean(getString(R.string.id_notification_permissions_explained), true).apply();
							showRationale = true;
						}

						// permission request in progress flag can now be set here as we directly ask for the notification permission
						PermissionHelper.requestInProgress = true;

						// show explanatory dialog before the permissions system dialog if needed
						if (showRationale)
						{
							// Argument 2 chooses the notification rationale flow. Request code 1
							// must match the code-1 result branch.
							PermissionRationaleListener logic = new PermissionRationaleListener(this, permissions, 2);
							DialogHelper.showDialog(this, getString(R.string.text_notification_permission_request), logic);
						}
						else	// request permission directly
							requestPermissions(permissions, 1);
					}
					else if (!foregroundLocationAsked)
					{
						foregroundLocationAsked = true;
						requestForegroundLocation(new MainCallback(this));
					}
					else if (!PermissionHelper.requestInProgress)
					{
						if (!backgroundLocationAsked)
						{
							backgroundLocationAsked = true;
							requestBackgroundLocation(new MainCallback(this));
						}
						else if (!PermissionHelper.requestInProgress)
							showStartupDialogs();
					}
				}
			}
		}
		else if (!PermissionHelper.requestInProgress)
		{
			if (!foregroundLocationAsked)
			{
				foregroundLocationAsked = true;
				requestForegroundLocation(new MainCallback(this));
			}
			else if (!PermissionHelper.requestInProgress)
			{
				if (!backgroundLocationAsked)
				{
					backgroundLocationAsked = true;
					requestBackgroundLocation(new MainCallback(this));
				}
				else if (!PermissionHelper.requestInProgress)
					showStartupDialogs();
			}
		}

		Log.instance.log(5, "MainActivity onResume finished");
	}

	// called to save the state of the activity
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState)
	{
		Log.instance.log(5, "MainActivity onSaveInstanceState started");

		// remember the active setup fragment and its creation arguments
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Only the fragment in fragment_container is saved, under its tag. The arguments are
		// copied into a new Bundle.
		Fragment fr = fragmentManager.findFragmentById(R.id.fragment_container);
		if (fr != null)
		{
			Bundle args = fr.getArguments();
			savedInstanceState.putString("state_active_fragment", fr.getTag());
			if (args != null)
				savedInstanceState.putBundle("state_fragment_creation_args", new Bundle(args));
		}

		// Action mode, help and battery-warning flags are saved so that onRestoreInstanceState can
		// restore them.
		savedInstanceState.putBoolean("state_action_mode", isActionModeActive());
		savedInstanceState.putBoolean("state_help_displayed",helpShown);
		savedInstanceState.putBoolean("state_battery_warning_displayed", batteryWarningShown);
		super.onSaveInstanceState(savedInstanceState);

		Log.instance.log(5, "MainActivity onSaveInstanceState finished");
	}

	// called to restore the activity state
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState)
	{
		Log.instance.log(5, "MainActivity onRestoreInstanceState started");
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState.getBoolean("state_action_mode"))
		{
			Log.instance.log(5, "MainActivity createActionModeCallback started");
			// Action mode is started again when it was active at save time.
			actionMode = startActionMode(new AlarmsActionModeCallback(this));
		}
		helpShown = savedInstanceState.getBoolean("state_help_displayed");
		batteryWarningShown = savedInstanceState.getBoolean("state_battery_warning_displayed");

		Log.instance.log(5, "MainActivity onRestoreInstanceState finished");
	}

    @Override
    public final void onPause()
    {
		Log.instance.log(5, "MainActivity onPause started");

		// un-register location receiver
		Log.instance.log(5, "MainActivity un-registering broadcast receivers");
		// This unregisters exactly what onResume registered. The pairing keeps the location
		// receiver from being active while the activity is paused.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);

        if (updateTimer != null)
		{
			Log.instance.log(5, "MainActivity canceling update UI timer");
			updateTimer.cancel();
			updateTimer = null;
		}

        super.onPause();

		Log.instance.log(5, "MainActivity onPause finished");
	}

	@Override
	public final void onStop()
	{
		Log.instance.log(5, "MainActivity onStop started");
		super.onStop();
		Log.instance.log(5, "MainActivity onStop finished");
	}

    @Override
    public final void onDestroy()
    {
        Log.instance.log(5, "MainActivity destroying started");

		// un-register alarm missed, pro and free broadcast receivers
		LocalBroadcastManager.getInstance(this).unregisterReceiver(missedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(proReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(freeReceiver);

		((DorvoTixApplication)getApplication()).getAlarms().listeners.remove(this);	// OnAlarmChanged()/OnAlarmAdded()/OnAlarmRemoved()

		// destroy ad views of the ad cards
        for (int i = 0; i < alarmAdapter.getItemCount(); i++)
            if (alarmAdapter.getItemViewType(i) == 1)
            {
                View view = alarmsList.getLayoutManager().findViewByPosition(i);
                if (view != null)
                {
                    AlarmViewHolder holder = (AlarmViewHolder)alarmsList.findContainingViewHolder(view);
                    if (holder.adView != null)
                        holder.adView.destroy();
                }
            }

        super.onDestroy();

        Log.instance.log(5, "MainActivity destroying finished");
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if (!AdsHelper.handleShortcutIntent(intent))
            AdsHelper.handleGeoIntent(this, intent);
    }
	//endregion

	//region dialogs
	// shows the help, whats new or rate app dialog at startup
	public final void showStartupDialogs()
	{
        // When help is shown, no other startup dialog runs in this pass.
        if (HelpScreenActivity.showHelp(this, R.string.help_main_activity, "main_activity", true))
        {
            helpShown = true;
            return;
        }

        if (!helpShown)
		{
			// check if whatsnew is to be shown (newer version is higher than the confirmed one)
			SharedPreferences prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);

			// current version
			String whatsNewVersion = getString(R.string.whats_new_version);
			int version_major = -1;
			int version_minor = -1;
			int version_patch = -1;
			// The Scanner splits on literal dots. The regex "\\." is needed because a bare "."
			// would match every character.
			Scanner scanner = new Scanner(whatsNewVersion);
			scanner.useDelimiter("\\.");
			if (scanner.hasNextInt())
				version_major = scanner.nextInt();
			if (scanner.hasNextInt())
				version_minor = scanner.nextInt();
			if (scanner.hasNextInt())
				version_patch = scanner.nextInt();
			scanner.close();

			// last seen version
			String confirmedVersion = prefs.getString(getString(R.string.id_whats_new_confirmed_version), "");
			int confirmed_major = -1;
			int confirmed_minor = -1;
			int confirmed_patch = -1;
			scanner = new Scanner(confirmedVersion);
			scanner.useDelimiter("\\.");
			if (scanner.hasNextInt())
				confirmed_major = scanner.nextInt();
			if (scanner.hasNextInt())
				confirmed_minor = scanner.nextInt();
			if (scanner.hasNextInt())
				confirmed_patch = scanner.nextInt();
			scanner.close();

			// The version comparison is lexicographic over major, minor and patch. A part that is
			// missing or not a number parses as -1. An empty confirmed version therefore yields
			// -1.-1.-1, which is lower than any parsed current version. Example: confirmed 2.4.9
			// against current 2.5.0 shows the dialog because the minor part is lower. Confirmed
			// 2.5.0 against current 2.4.9 does not, because the major parts are equal and the
			// minor part is higher.
			if ((confirmed_major < version_major) || ((confirmed_major <= version_major) && (confirmed_minor < version_minor)) ||
				((confirmed_major <= version_major) && (confirmed_minor <= version_minor) && (confirmed_patch < version_patch)))
			{
				// The current version is stored before the activity starts, so the dialog appears
				// once per version. The method then returns, so help, whats new and rating never
				// appear together in one pass.
				prefs.edit().putString(getString(R.string.id_whats_new_confirmed_version), getString(R.string.whats_new_version)).apply();
				Intent intent = new Intent(this, WhatsNewActivity.class);
				this.startActivity(intent);
				return;
			}

			// check if rating the app is to be offered
			DorvoTixApplication application = (DorvoTixApplication)getApplication();
			if (!application.rated)
			{
				SharedPreferences appPrefs = application.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(application), Context.MODE_PRIVATE);
				boolean rated = appPrefs.getBoolean(application.getString(R.string.id_app_rated), false);

				if (!rated)
				{
					boolean couldBeRated = appPrefs.getBoolean(application.getString(R.string.id_could_be_rated), false);
					boolean alarmAdded = appPrefs.getBoolean(application.getString(R.string.id_alarm_added), false);

					if (alarmAdded)
					{
						appPrefs.edit().putBoolean(application.getString(R.string.id_could_be_rated), true).apply();

						// The rating offer appears exactly on launch 3. After that it appears on
						// every tenth launch (10, 20, 30…). It also appears on any launch above 3
						// when the could-be-rated flag was not yet set before this call. The flag
						// is written just above, so that last case fires at most once.
						if ((!couldBeRated && (application.launchCount > 3)) || (application.launchCount == 3) || ((application.launchCount > 3) && ((application.launchCount % 10) == 0)))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle(getString(R.string.app_name)).setMessage(getString(R.string.text_offer_rate_app)).setCancelable(false);
							builder.setPositiveButton(getString(R.string.button_like), new DialogClickListener(application, this, 0));
							builder.setNegativeButton(getString(R.string.button_dislike), new DialogOkHandler(5, application));
							builder.setNeutralButton(getString(R.string.button_cancel), new DialogClickListener(application, this, 1));
							builder.show();

							// This in-memory flag stops a second offer in the same process, even
							// when the preference says the app has not been rated.
							application.rated = true;
						}
					}
				}
			}
		}
	}
	//endregion

    //region user notifications
	public final void showBatteryRestrictionWarning(boolean doit)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			// The warning appears once per process unless doit is true. Callers that react to
			// alarm changes pass true.
			if (!batteryWarningShown || doit)
			{
				ActivityManager activityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);

                // The warning is shown only when background use is restricted and at least one geo
                // alarm counts as active.
                if (activityManager.isBackgroundRestricted() && (((DorvoTixApplication)getApplication()).getAlarms().countAlarms(GeoAlarm.class, true) != 0))
				{
					// background usage is restricted - show warning unless the user asked not to show it any more
					SharedPreferences appPrefs = this.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE);
					if (!appPrefs.getBoolean(this.getString(R.string.id_do_not_show_battery_saving_warning), false))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);

						// do not show warning next time
						View checkBoxView = LayoutInflater.from(this).inflate(R.layout.dialog_do_not_show_again, null, false);
						CheckBox checkBox = checkBoxView.findViewById(R.id.do_not_show_again);
						builder.setView(checkBoxView);

						builder.setTitle(R.string.app_name).setMessage(R.string.text_battery_saving_on_warning);
						builder.setPositiveButton(this.getString(R.string.menu_settings), new BatterySavingDialogListener(this, checkBox, appPrefs, 0));
						builder.setNegativeButton(this.getString(android.R.string.cancel), new BatterySavingDialogListener(this, checkBox, appPrefs, 1));

						builder.show();
						// The flag is set only after the dialog is actually shown.
						batteryWarningShown = true;
					}
				}
			}
		}
	}
    //endregion

    //region Alarms list maintenance
	// if there are no alarms then show a text, if there are alarms then show the list
	public final void updateAlarmsListViewVisibility()
	{
        Log.instance.log(5, "MainActivity updateAlarmsListViewVisibility started");

        AlarmList alarms = ((DorvoTixApplication)getApplication()).getAlarms();

		if (!alarms.isEmpty())
		{
			alarmsLayout.setVisibility(View.VISIBLE);
			noAlarmsInfoText.setVisibility(View.GONE);
		}
		else
		{
			alarmsLayout.setVisibility(View.GONE);
			noAlarmsInfoText.setVisibility(View.VISIBLE);
		}

		if (precisionText != null)
			precisionText.setVisibility(alarms.countAlarms(GeoAlarm.class, false) > 0 ? View.VISIBLE : View.GONE);

        Log.instance.log(5, "MainActivity updateAlarmsListViewVisibility finished");
	}

	// called on list permutation
	@Override
	public final void onAlarmsReordered()
	{
		// A reordering can move any row, so the whole list is refreshed instead of single items.
		alarmAdapter.notifyDataSetChanged();
		// storing the order gives the alarms new ids, which the shortcuts carry
		DorvoTixApplication.instance.updateShortcuts(this);
	}

	@Override
	public final void onAlarmChanged(int alarmPosition, int newState)
	{
		Log.instance.log(5, "MainActivity OnAlarmChanged started");

		// For state 2 the single-item refresh is skipped.
		if (newState != 2)
			alarmAdapter.notifyItemChangedSafely(alarmPosition);

		DorvoTixApplication.instance.updateShortcuts(this);

		// request location permissions when a geo alarm of type 2 or 3 changes to state 2
		Alarm alarm = ((DorvoTixApplication)getApplication()).getAlarms().get(alarmPosition);
		if (alarm instanceof GeoAlarm)
			if (newState == 2)
				if ((alarm.type == 3) || (alarm.type == 2))
				{
					// Both requests pass null callbacks, so no result is reported back here. While
					// PermissionHelper.requestInProgress is set, both calls return without doing anything.
					requestForegroundLocation(null);
					requestBackgroundLocation(null);
				}

		// time alarm of type 2 or 3 changed to state 2 or 3, check the exact alarm permission
		if (alarm instanceof TimeAlarm)
			if ((newState == 2) || (newState == 3))
				if ((alarm.type == 3) || (alarm.type == 2))
					requestExactAlarmPermission();

		// if the current alarm is time alarm then reschedule alarms
		if (alarm instanceof TimeAlarm)
			AppUtils.rescheduleNextTimeAlarm(this);

		// For states 2 and 3, a toast is shown and the battery warning is rechecked, except for
		// alarms of type 1.
		if ((newState == 2) || (newState == 3))
		{
			AlarmInfo info = alarm.createNotification(this, false);
			if(alarm.type != 1)
			{
				Toast.makeText(this, info.text, Toast.LENGTH_LONG).show();

				// ask user to turn off battery saving mode
				showBatteryRestrictionWarning(true);
			}
		}

		Log.instance.log(5, "MainActivity OnAlarmChanged finished");
	}

	@Override
	public final void onAlarmAdded(int alarmPosition)
	{
		Log.instance.log(5, "MainActivity OnAlarmAdded started");

		// save the info that at least one alarm has been added
		SharedPreferences sharedPreferences = this.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
		// This preference is what the rating offer in showStartupDialogs checks.
		sharedPreferences.edit().putBoolean(this.getString(R.string.id_alarm_added), true).apply();

		updateAlarmsListViewVisibility();

		// The list visibility is updated first, so the first inserted item appears in a visible
		// list.
		alarmAdapter.notifyItemInsertedSafely(alarmPosition);

		DorvoTixApplication.instance.updateShortcuts(this);
		// show notification to let user know the alarm was added
		Alarm alarm = ((DorvoTixApplication)getApplication()).getAlarms().get(alarmPosition);
		AlarmInfo info = alarm.createNotification(this, false);
		if(alarm.type != 1)
		{
        	Toast.makeText(this, info.text, Toast.LENGTH_LONG).show();

        	// ask user to turn off battery saving mode
       		showBatteryRestrictionWarning(true);
		}

		// a time alarm was added, check the exact alarm permission
		if (alarm instanceof TimeAlarm)
			requestExactAlarmPermission();

		// if the added alarm is time alarm then reschedule alarms
		if (alarm instanceof TimeAlarm)
			AppUtils.rescheduleNextTimeAlarm(this);

		Log.instance.log(5, "MainActivity OnAlarmAdded finished");
	}

	@Override
	public final void onAlarmRemoving()
    {

    }

	@Override
	public final void onAlarmRemoved(int alarmPosition)
	{
	    alarmAdapter.notifyItemRemovedSafely(alarmPosition);
		updateAlarmsListViewVisibility();
		DorvoTixApplication.instance.updateShortcuts(this);
	}

	// opens the system screen for the exact alarm permission if exact alarms can't be scheduled
    public final void requestExactAlarmPermission()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            return; // the permission is granted during installation

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        // The settings screen opens only when exact alarms cannot be scheduled. The package URI
        // points it at this app.
        if (alarmManager != null && !alarmManager.canScheduleExactAlarms())
        {
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }
	//endregion

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
        if (requestCode == 1)	// notification permission handling finished
        {
			boolean isNotificationGranted = false;
			// The loop matches permissions by name, so it works in any order. An empty result
			// array counts as denied.
			for (int i = 0; i < permissions.length; i++)
 				if (permissions[i].equals(Manifest.permission.POST_NOTIFICATIONS) && (grantResults[i] == PackageManager.PERMISSION_GRANTED))
					isNotificationGranted = true;

			if (isNotificationGranted)
				Log.instance.log(4, "MainActivity::onRequestPermissionsResult notification permission granted by user");
			else
				Log.instance.log(3, "MainActivity::onRequestPermissionsResult notification permission NOT granted by user");

			// After a denial, the location chain continues first and then the denial dialog is
			// shown. PermissionHelper.requestInProgress is not cleared in this branch.
			if (!isNotificationGranted)	// permission denied, confirm by dialog
			{
				if (pendingMainCallback != null)
				{
					MainActivity activity = pendingMainCallback.activity;

					if (!foregroundLocationAsked)
					{
						foregroundLocationAsked = true;
						activity.requestForegroundLocation(new MainCallback(activity));
					}
					else
					{
						boolean requestInProgress = PermissionHelper.requestInProgress;
						if (!requestInProgress)
						{
							// ask for background location
							if (!backgroundLocationAsked)
							{
								backgroundLocationAsked = true;
								activity.requestBackgroundLocation(new MainCallback(activity));
							}
							else if (!requestInProgress)
								activity.showStartupDialogs();
						}
					}
				}

				DialogHelper.showDialog(this, getString(R.string.text_notification_permission_denied), new ClearAlarmsDialogListener(this, 0));
			}
			else	// permission granted, execute the pending callback
			{
				// After a grant, PermissionHelper.requestInProgress is cleared before the chain continues, so the next
				// location request is not queued.
				PermissionHelper.requestInProgress = false;
				if (pendingMainCallback != null)
				{
					// continue with location permissions handling
					MainActivity activity = pendingMainCallback.activity;

					if (!foregroundLocationAsked)
					{
						foregroundLocationAsked = true;
						activity.requestForegroundLocation(new MainCallback(activity));
					}
					else if (!backgroundLocationAsked)
					{
						backgroundLocationAsked = true;
						activity.requestBackgroundLocation(new MainCallback(activity));
					}
					else
						activity.showStartupDialogs();
				}
			}
		}
        else if (requestCode == 2)	// foreground location permission handling finished
		{
            boolean isCoarseGranted = false;
            boolean isFineGranted = false;
            for (int i = 0; i < permissions.length; i++)
                switch (permissions[i])
                {
                    case (Manifest.permission.ACCESS_COARSE_LOCATION):
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            isCoarseGranted = true;
                        break;
                    case (Manifest.permission.ACCESS_FINE_LOCATION):
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            isFineGranted = true;
                        break;
                }

            if (isFineGranted)
				Log.instance.log(4, "MainActivity::onRequestPermissionsResult fine location permission granted by user");
			else if (isCoarseGranted)
				Log.instance.log(3, "MainActivity::onRequestPermissionsResult only coarse location permission granted by user");
			else
				Log.instance.log(3, "MainActivity::onRequestPermissionsResult location permission NOT granted by user");

			// The foreground request counts as granted if either coarse or fine is granted.
			if (!isFineGranted && !isCoarseGranted)	// permissions denied, confirm by dialog
			{
				// if there are no location alarms then do not bother with dialogs
				int count = DorvoTixApplication.instance.getAlarms().countAlarms(GeoAlarm.class, true);
				// Without geo alarms the denial is accepted silently. PermissionHelper.requestInProgress is cleared and the
				// callback gets false.
				if (count == 0)
				{
					PermissionHelper.requestInProgress = false;
					if (pendingForegroundCallback != null)
						pendingForegroundCallback.onPermissionResult(false);
					return;
				}

				// When the dialog is shown instead, PermissionHelper.requestInProgress stays set and the waiting callback is
				// not called here.
				DialogHelper.showDialog(this, getString(R.string.text_foreground_location_permission_denied), new ClearAlarmsDialogListener(this, 1));
			}
			else	// permission granted, execute the pending callback
			{
				PermissionHelper.requestInProgress = false;
				if (pendingForegroundCallback != null)
					pendingForegroundCallback.onPermissionResult(true);
			}
		}
		else if (requestCode == 3)	// background location permission handling finished
		{
            boolean isGranted = false;

            // API 29+ only
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                for (int i = 0; i < permissions.length; i++)
                {
                    if (permissions[i].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION) && (grantResults[i] == PackageManager.PERMISSION_GRANTED))
                        isGranted = true;
                }
            }
            else
                isGranted = true;

            if (isGranted)
				Log.instance.log(4, "MainActivity::onRequestPermissionsResult background location permission granted by user");
			else
				Log.instance.log(3, "MainActivity::onRequestPermissionsResult background location permission NOT granted by user");

			if (!isGranted)	// permission denied, confirm by dialog
			{
				// if there are no location alarms then do not bother with dialogs
				int count = DorvoTixApplication.instance.getAlarms().countAlarms(GeoAlarm.class, true);
				// Without geo alarms a background denial is accepted silently and the callback
				// still runs.
				if (count == 0)
				{
					PermissionHelper.requestInProgress = false;
					if (pendingBackgroundCallback != null)
						pendingBackgroundCallback.refreshMain();
					return;
				}

				DialogHelper.showDialog(this, getString(R.string.text_background_location_permission_denied), new ClearAlarmsDialogListener(this, 2));
			}
			else	// permission granted, execute the pending callback
			{
				PermissionHelper.requestInProgress = false;
				if (pendingBackgroundCallback != null)
					pendingBackgroundCallback.refreshMain();
			}
		}
		else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// called when the permission requests of the startup chain are finished
	public final void onPermissionsChecked()
	{
		alarmAdapter.notifyDataSetChangedSafely();
		if (!PermissionHelper.requestInProgress)
			showStartupDialogs();
	}

	// the back-press dispatcher, through which the setup fragments register their callbacks
	// runs the action once the foreground location permission is settled
	public final void runAction(ActionCallback action)
	{
		requestForegroundLocation(action);
	}
}
