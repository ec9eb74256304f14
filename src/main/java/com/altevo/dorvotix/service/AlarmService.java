/*
 * Keeps a foreground location service alive while geo alarms are active or scheduled, or while a
 * client is bound. It feeds each location into a per-alarm history of samples to decide whether a
 * scheduled alarm becomes active or an active one rings. It also tunes the location update
 * interval from the estimated time to the nearest alarm. The static updateServiceStatus starts or
 * stops the service from the alarm counts and the static bound flag. onStartCommand then goes
 * foreground or handles the notification buttons, and alarm-list changes come back through
 * rescheduleAlarms. Shared mutable state includes lastLocation, updateInterval, vibratingState and
 * the reused notification builder.
 */
package com.altevo.dorvotix.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.appcompat.widget.SampleHistory;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.google.android.gms.internal.measurement.PermissionHelper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.MainActivity;

import app.alarm.Alarm;
import app.alarm.AlarmInfo;
import app.alarm.AlarmList;
import app.alarm.AlarmListListener;
import app.alarm.GeoAlarm;
import app.alarm.TimeAlarm;

import app.util.AppUtils;

import compat.ApiCompat;

import connection.AlarmBinder;
import connection.LocationUpdateCallback;

import app.receiver.MultiReceiver;

import reporting.ErrorReporter;

import timer.LaunchTask;

import tracking.Decision;
import tracking.Sample;
import tracking.SpeedTracker;

import java.util.Timer;

/**
 * Listens to the alarm list so that any add or change re-evaluates whether the service should run.
 * It also listens to preferences for the inaccurate-position vibration setting.
 */
public class AlarmService extends Service implements AlarmListListener, SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * A bound client replaces the foreground notification, so foreground state and notification
	 * 666 are dropped. refreshLocationUpdates(false) only starts updates if none are requested
	 * yet. The broadcast gives the client the current position and statuses immediately rather
	 * than after the next fix.
	 */
	@Override
	public final IBinder onBind(Intent intent)
	{
		Log.instance.log(5, "AlarmService::onBind started");
		Log.instance.log(5, "AlarmService::onBind - service started as bound");

		bound = true;
		stopForeground(true);

		notificationManager.cancel(666);

		refreshLocationUpdates(false);

		Log.instance.log(5, "AlarmService::onBind - broadcasting latest location");
		broadcastLocation();

		Log.instance.log(5, "AlarmService::onBind finished");

		return binder;
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.instance.log(5, "AlarmService::onStartCommand started");

		// The counts are taken once here, before any branch below changes alarm types, and every
		// later "no alarm" check uses these snapshot values.
		AlarmList alarms = DorvoTixApplication.instance.getAlarms();
		int activeGeoAlarmsCount = alarms.countAlarms(GeoAlarm.class, true);
		int scheduledGeoAlarmsCount = alarms.countScheduledGeoAlarms();

		// This extra is set only by updateServiceStatus on Android O and later.
		// startForegroundService obliges the service to call startForeground, which is why this
		// branch comes first.
		if (intent != null && intent.getBooleanExtra("com.altevo.dorvotix.start_foreground", false))
		{
			Log.instance.log(5, "AlarmService::onStartCommand going foreground");

			try
			{
				// From API 29 the location service type is passed. A bound client needs only
				// foreground location permission, while an unbound start needs background
				// permission.
				if (Build.VERSION.SDK_INT >= 29)
				{
					// The location permission must be checked again before going foreground
					// with the location service type, otherwise the service is stopped
					if (bound && PermissionHelper.hasLocationPermission(this))
					{
						Log.instance.log(5, "AlarmService::onStartCommand starting from foreground and location permission granted");
						ServiceCompat.startForeground(this, 666, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
					}
					else if (!bound && PermissionHelper.hasBackgroundLocationPermission(this))
					{
						Log.instance.log(5, "AlarmService::onStartCommand starting from background and location permission granted");
						ServiceCompat.startForeground(this, 666, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
					}
					else
					{
						Log.instance.log(3, "AlarmService::onStartCommand stopping service because location permission is not granted");
						// The notification is still posted before stopping. buildNotification
						// switches its text to the missing-permission message when geo alarms are
						// active.
						notificationManager.notify(666, buildNotification());
						stopSelf();

						return START_NOT_STICKY;
					}
				}
				else
				{
					startForeground(666, buildNotification());
				}
			}
			catch (Exception ex)
			{
				// Any failure to enter the foreground is reported, and the service shows its
				// notification and stops rather than staying half-started.
				ErrorReporter.getInstance().report(ex);
				notificationManager.notify(666, buildNotification());
				stopSelf();

				return START_NOT_STICKY;
			}

			// If there is no active alarm and the activity is not bound,
			// stop the service
			if (activeGeoAlarmsCount + scheduledGeoAlarmsCount == 0 && !bound)
			{
				refreshLocationUpdates(false);
				stopSelf();

				return START_NOT_STICKY;

			}

			// If activity is bound then remove notification and return
			if (bound)
			{
				boolean startLocationUpdates = intent.getBooleanExtra("com.altevo.dorvotix.start_location_updates", false);
				if (startLocationUpdates)
				{
					refreshLocationUpdates(false);
				}

				stopForeground(true);

				return START_NOT_STICKY;
			}
		}

		// The indicator action keeps the service alive while any geo alarm is active or scheduled,
		// without touching location updates.
		if (intent != null && intent.getAction() != null && intent.getAction().equals("com.altevo.dorvotix.indicator"))
		{
			if (activeGeoAlarmsCount + scheduledGeoAlarmsCount == 0)
			{
				stopSelf();
				return START_NOT_STICKY;
			}

			return START_STICKY;
		}

		// Sent by the notification's disable button. Every alarm gets type 1, which
		// buildNotification treats as not active, and the next time alarm is rescheduled
		// afterwards.
		if (intent != null && intent.getBooleanExtra("com.altevo.dorvotix.deactivate", false))
		{
			// Started from notification (deactivate all alarms)

			Log.instance.log(4, "AlarmService::onStartCommand - started from notification (deactivate all alarms)");

			int sz = alarms.size();
			for (int k = 0; k < sz; k++)
			{
				Alarm alarm = alarms.get(k);
				alarm.type = 1;

				alarms.updateAlarm(alarm, 1, false);
			}

			AppUtils.rescheduleNextTimeAlarm(this);
			// The inaccuracy vibration is the app's, so it would outlast the service.
			if (vibratingState == 3)
				DorvoTixApplication.instance.getVibratorController().stop();

			Log.instance.log(5, "AlarmService::onStartCommand - stopping the service after deactivating all alarms");
			stopSelf();

			return START_NOT_STICKY;
		}

		// Sent by the notification's stop-vibrations button. State 2 keeps onNewLocation from
		// restarting vibrations until accuracy recovers or rescheduleAlarms resets it. If nothing
		// is vibrating, the request falls through to the generic handling below.
		if (intent != null && intent.getBooleanExtra("com.altevo.dorvotix.stop_vibrations", false))
		{
			// Started from notification (stop vibrations)

			Log.instance.log(4, "AlarmService::onStartCommand - started from notification (stop vibrations)");

			if (vibratingState == 3)
			{
				DorvoTixApplication.instance.getVibratorController().stop();

				vibratingState = 2;
				return START_NOT_STICKY;
			}
		}

		// If there is no active alarm, then stop the service
		if (activeGeoAlarmsCount + scheduledGeoAlarmsCount == 0)
		{
			stopSelf();
			return START_NOT_STICKY;
		}

		// Plain starts with at least one active or scheduled geo alarm end here, and the service
		// is restarted sticky if killed.
		refreshLocationUpdates(false);
		Log.instance.log(5, "AlarmService::onStartCommand finished");
		return START_STICKY;
	}

	/**
	 * Clearing bound before updateServiceStatus makes it decide as for an unbound service. It
	 * restarts the service in the foreground when alarms remain, or stops a started service when
	 * none do.
	 */
	@Override
	public final boolean onUnbind(Intent intent)
	{
		Log.instance.log(5, "AlarmService::onUnbind started");
		bound = false;

		Log.instance.log(5, "AlarmService::onUnbind - service unbound");
		updateServiceStatus(false);
		// Returning true to make sure that onRebind is called next
		// time
		Log.instance.log(5, "AlarmService::onUnbind finished");
		return true;
	}

	/**
	 * Same steps as onBind without the location broadcast. The returned true from onUnbind is what
	 * routes later binds here.
	 */
	@Override
	public final void onRebind(Intent intent)
	{
		Log.instance.log(5, "AlarmService::onRebind started");

		bound = true;
		stopForeground(true);

		notificationManager.cancel(666);

		refreshLocationUpdates(false);
		super.onRebind(intent);
		Log.instance.log(5, "AlarmService::onRebind finished");
	}

	/**
	 * The steps run in order so that fields are ready before onStartCommand or a location callback
	 * uses them, notably notificationManager for notify and buildNotification.
	 */
	@Override
	public final void onCreate()
	{
		Log.instance.log(5, "AlarmService::onCreate started");

		super.onCreate();

		// Preferences
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Invoking the listener by hand with the vibration key loads the current preference value,
		// since registering does not report existing values.
		preferences.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(preferences, getString(R.string.id_vibrate_when_position_is_inaccurate));

		// Create screen off broadcast receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);

		// The receiver is kept in a field so onDestroy can unregister it.
		screenOffReceiver = new MultiReceiver(2, this);
		Log.instance.log(5, "AlarmService::onCreate - screen off receiver registered");

		// The receiver is registered programmatically so that it can be
		// unregistered in onDestroy
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			ApiCompat.registerReceiverCompat(this, screenOffReceiver, filter);
		}
		else
		{
			registerReceiver(screenOffReceiver, filter);
		}

		// Notification manager
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		// register notification channel (android 8+)
		if (Build.VERSION.SDK_INT >= 26)
		{
			// On Android 8 and later notifications need a channel registered before use.
			NotificationChannel locationChannel = PermissionHelper.createLocationChannel(getResources());
			notificationManager.createNotificationChannel(locationChannel);
		}

		// Register the alarm list listener so that the service is updated
		// when the list of alarms changes
		AlarmList alarms = DorvoTixApplication.instance.getAlarms();
		Log.instance.log(5, "AlarmService::onCreate registering alarms list changed listener");
		// Registering here means every later add or change in the alarm list calls back into
		// rescheduleAlarms while this instance lives.
		alarms.listeners.add(this);

		// Initialize GPS status
		locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		// GPS status is 1 (off) when there is no LocationManager or the GPS provider is disabled,
		// and 2 (on) otherwise.
		gpsStatus = locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 2;

		// Initialize the location client
		Log.instance.log(4, "AlarmService::onCreate - initializing fused location client");
		locationClient = LocationServices.getFusedLocationProviderClient(this);
		locationCallback = new LocationUpdateCallback(this);

		// locationRequest is created only when permission is granted at creation.
		// refreshLocationUpdates returns early while it is null, so without the permission here
		// this instance never requests updates.
		if (PermissionHelper.hasLocationPermission(this))
		{
			// If the permission is granted we can ask for the location updates
			Log.instance.log(4, "AlarmService::onCreate - requesting location updates (frequency " + updateInterval + ")");
			// The first request uses the default updateInterval of 5000 ms at high accuracy.
			// onNewLocation later changes the interval through refreshLocationUpdates(true).
			locationRequest = new LocationRequest();
			locationRequest.setInterval(updateInterval);
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			Log.instance.log(4, "AlarmService::onCreate - location permission granted, requesting last known location");

			try
			{
				Log.instance.log(5, "AlarmService::getLastLocation - asking for last location");
				// The callback can run after onCreate returns. Passing false to onNewLocation only
				// changes the log wording, and the fix still goes through the full alarm
				// evaluation.
				locationClient.getLastLocation().addOnSuccessListener(location -> {
					lastLocation = location;
					// The last location, which may arrive after onCreate, is also handled through
					// onNewLocation, so a known position is shown and checked against the alarms.
					if (lastLocation != null)
					{
						onNewLocation(lastLocation, false);
					}
				});
			}
			catch (SecurityException e)
			{
				ErrorReporter.getInstance().report(e);
			}
		}
		else
		{
			Log.instance.log(3, "AlarmService::onCreate - location permission NOT granted");
		}

		Log.instance.log(5, "AlarmService::onCreate finished");

	}

	/**
	 * Static flags outlive a single service instance. serviceStarted records that
	 * updateServiceStatus asked for a start, so it later knows a stop is needed. bound is set by
	 * the bind callbacks and read by both static and instance code.
	 */
	public static boolean serviceStarted = false;
	public static boolean bound = false;

	/**
	 * Starts the service when any alarm of any kind is active, a geo alarm is scheduled, a client
	 * is bound, or the caller forces it. Otherwise it stops the service only if it had been
	 * started here. For example, with no alarms, no client and serviceStarted true, it calls
	 * stopService and clears the flag.
	 */
	public static void updateServiceStatus(boolean forceAsForeground)
	{
		Log.instance.log(5, "AlarmService::updateServiceStatus started");

		DorvoTixApplication app = DorvoTixApplication.instance;
		AlarmList alarms = app.getAlarms();

		if (alarms.countAlarms(null, true) > 0 ||
			alarms.countScheduledGeoAlarms() > 0 || bound || forceAsForeground)
		{
			Intent intent = new Intent(app, AlarmService.class);
			serviceStarted = true;

			// On Android O and later a background start must go through startForegroundService. It
			// is skipped unless the app holds background location permission, or a client is bound
			// and foreground location permission is held.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				// Foreground service can start only if there is location permission
				if (!PermissionHelper.hasBackgroundLocationPermission(app.getApplicationContext()) &&
					!(bound && PermissionHelper.hasLocationPermission(app.getApplicationContext())))
				{
					Log.instance.log(3,"AlarmService::updateServiceStatus not starting service because location permission is denied");
					return;
				}

				Log.instance.log(5, "AlarmService::updateServiceStatus starting service as foreground");
				try
				{
					// This extra routes onStartCommand into its foreground branch, which must call
					// startForeground in time.
					intent.putExtra("com.altevo.dorvotix.start_foreground", true);

					ApiCompat.startForegroundServiceCompat(app, intent);
				}
				catch (Exception ex)
				{
					Log.instance.log(3,"AlarmService::updateServiceStatus not starting because of an exception");
					Log.instance.log(2,ex.getMessage());
					ErrorReporter.getInstance().report(ex);
					return;
				}
			}
			else
			{
				Log.instance.log(5, "AlarmService::updateServiceStatus starting service");
				app.startService(intent);
			}
		}
		else
		{
			if (serviceStarted)
			{
				Log.instance.log(5, "AlarmService::updateServiceStatus stopping service");

				Intent intent = new Intent(app, AlarmService.class);
				app.stopService(intent);
				serviceStarted = false;
			}
		}

		Log.instance.log(5, "AlarmService::updateServiceStatus finished");
	}

	public FusedLocationProviderClient locationClient;
	public LocationRequest locationRequest;
	public LocationUpdateCallback locationCallback;
	/**
	 * Guards against requesting updates twice. It is set after a successful request and cleared in
	 * stopLocationUpdates.
	 */
	public boolean requestingLocationUpdates = false;

	/**
	 * Undoes what onCreate registered. It also cancels location updates and the periodic timer so
	 * no callback reaches a destroyed service.
	 */
	@Override
	public final void onDestroy()
	{
		Log.instance.log(5, "AlarmService::onDestroy started");

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.unregisterOnSharedPreferenceChangeListener(this);


		Log.instance.log(5, "AlarmService::onDestroy un-registering alarms list changed listener");
		AlarmList alarms = DorvoTixApplication.instance.getAlarms();
		alarms.listeners.remove(this);

		// Stop the location updates if they are requested
		if (locationClient != null && requestingLocationUpdates)
		{
			try
			{
				Log.instance.log(4, "AlarmService::onDestroy - stopping location updates");
				stopLocationUpdates();
			}
			catch (SecurityException e)
			{
				Log.instance.log(2, "AlarmService::onDestroy - stopping location updates failed (security exception)");
				ErrorReporter.getInstance().report(e);
			}
		}

		if (screenOffReceiver != null)
		{
			Log.instance.log(5, "AlarmService::onDestroy - un-registering screen off receiver");
			unregisterReceiver(screenOffReceiver);
		}

		super.onDestroy();

		Log.instance.log(5, "AlarmService::onDestroy finished");
	}

	/**
	 * Added, changed and about-to-be-removed alarms all rerun rescheduleAlarms. Completed removals
	 * and reorders need nothing further here.
	 */
	@Override public final void onAlarmChanged(int index, int kind) { rescheduleAlarms(false); }
	@Override public final void onAlarmRemoving() { rescheduleAlarms(false); }
	@Override public final void onAlarmRemoved(int index) { }
	@Override public final void onAlarmAdded(int index) { rescheduleAlarms(false); }
	@Override public final void onAlarmsReordered() { }

	/**
	 * Re-evaluates whether the service should run and reschedules the next time alarm. forced is
	 * passed through to updateServiceStatus.
	 */
	public final void rescheduleAlarms(boolean forced)
	{
		Log.instance.log(5, "AlarmService::rescheduleAlarms started");

		updateServiceStatus(forced);
		AppUtils.rescheduleNextTimeAlarm(this);

		AlarmList alarms = DorvoTixApplication.instance.getAlarms();

		// Without any active geo alarm the vibrations may start again later
		if (vibratingState == 2 && alarms.countAlarms(GeoAlarm.class, true) == 0)
		{
			vibratingState = 1;
		}

		Log.instance.log(5, "AlarmService::rescheduleAlarms finished");
	}

	//------------------------------------------------
	// 1 = GPS off, 2 = GPS on
	public int gpsStatus = 1;
	// 1 = locations not received, 2 = locations received
	public int locationStatus = 1;

	/**
	 * Last location received, possibly null. It is used for the broadcast, distance estimates in
	 * refreshLocationUpdates and the notification text.
	 */
	public Location lastLocation;

	public final void broadcastLocation()
	{
		// Sent through LocalBroadcastManager, so only receivers in this app process get it. The
		// location extra may be null.
		Intent intent = new Intent("com.altevo.dorvotix.broadcast_location");
		intent.putExtra("com.altevo.dorvotix.location", lastLocation);
		// The statuses are stored as ordinal + 1
		intent.putExtra("com.altevo.dorvotix.gps_status", gpsStatus - 1);
		intent.putExtra("com.altevo.dorvotix.receiving_locations", locationStatus - 1);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	// When a new location arrives this method checks all geo alarms,
	// activates them or starts the ringer if one or more of the alarms are due.
	public final void onNewLocation(Location location, boolean newLocation)
	{
		if (newLocation)
		{
			if (location != null)
			{
				Log.instance.log(5, "AlarmService::onNewLocation - new location [" + location.getProvider() + "," + location.getAccuracy() + "," + location.getLatitude() + "," + location.getLongitude() + "]");
			}
			else
			{
				Log.instance.log(5, "AlarmService::onNewLocation - no location");
			}
		}
		else
		{
			if (location != null)
			{
				Log.instance.log(5, "AlarmService::onNewLocation - old location [" + location.getProvider() + "," + location.getAccuracy() + "," + location.getLatitude() + "," + location.getLongitude() + "]");
			}
			else
			{
				Log.instance.log(5, "AlarmService::onNewLocation - no location (timer)");
			}
		}

		// Save the location
		this.lastLocation = location;

		broadcastLocation();

		AlarmList alarms = DorvoTixApplication.instance.getAlarms();
		Alarm alarm;
		GeoAlarm geoAlarm;

		boolean reschedule = false;
		boolean lowLocationAccuracy = false;
		int size = alarms.size();

		// 60000 ms is the upper bound. Each evaluated geo alarm can only lower it.
		long newInterval = 60000;
		for (int k = 0; k < size; k++)
		{
			alarm = alarms.get(k);

			// Only scheduled (type 2) and active (type 3) geo alarms are evaluated. Inactive
			// scheduled ones (type 1 with scheduled set) only allow the interval to change.
			if (alarm instanceof GeoAlarm && (alarm.type == 3 || alarm.type == 2))
			{
				geoAlarm = ((GeoAlarm)alarm);

				Log.instance.log(5, "AlarmService::onNewLocation - testing alarm: " + alarm.describeState() + " -> " + alarm.createNotification(this, true).text);

				// Location accuracy
				int locationAccuracy = location != null && location.hasAccuracy() ? (int)location.getAccuracy()  : Integer.MAX_VALUE;

				// Alarm distance
				AlarmInfo alarmInfo = geoAlarm.createNotificationForTarget(this, location, false);

				// Keep the last five samples, the newest one first
				SampleHistory history = geoAlarm.sampleHistory;
				// The history keeps the five newest samples with index 0 the newest. The array is
				// taken before reset() runs, so the shift below acts on whatever
				// history.samples held at that moment.
				Sample[] samples = history.samples;
				// reset() runs only on the first sample for this history, and the initialized flag
				// prevents it from running again.
				if (!history.initialized)
				{
					history.reset();
					history.initialized = true;
				}
				// Shifts samples 0..3 into 1..4, dropping the oldest. For example, distances [100,
				// 120, 150, -, -] become [new, 100, 120, 150, -].
				for (int n = 4; n > 0; n--)
				{
					samples[n].distance = samples[n - 1].distance;
					samples[n].accuracy = samples[n - 1].accuracy;
				}
				samples[0].distance = alarmInfo.distance;
				samples[0].accuracy = locationAccuracy;
				// count saturates at 5, the number of slots in the history.
				if (history.count < 5)
				{
					history.count++;
				}

				// 1 = no action, 2 = activate, 3 = trigger, 4 = location accuracy too bad
				Sample[] recentSamples = history.samples;
				int sampleCount = history.count;
				int action = 1;
				evaluate:
				{
					// Accuracy is only judged too bad (action 4) with at least three samples, when
					// the current one and samples 1 and 2 all lack accuracy. With fewer samples,
					// or if either earlier one had accuracy, the action stays 1.
					if (locationAccuracy == Integer.MAX_VALUE)
					{
						// The accuracy is too bad if the recent samples had no accuracy either
						if (sampleCount >= 3)
						{
							for (int n = 1; n < sampleCount && n < 3; n++)
							{
								if (recentSamples[n].accuracy != Integer.MAX_VALUE)
								{
									break evaluate;
								}
							}
							action = 4;
						}
					}
					else if (sampleCount >= 2 && recentSamples[1].accuracy != Integer.MAX_VALUE)
					{
						// The checks treat a distance of zero or less as inside the area. Any
						// usable sample inside, or closer than its own accuracy, aborts
						// activation. The others are counted by accuracy band: up to 25 m good, up
						// to 100 m medium, up to 250 m poor, worse ignored.
						if (geoAlarm.type == 2)
						{
							// Scheduled alarm is activated when enough samples are outside the area
							int good = 0;
							int medium = 0;
							int poor = 0;
							for (int n = 0; n < sampleCount; n++)
							{
								Sample sample = recentSamples[n];
								if (sample.accuracy != Integer.MAX_VALUE)
								{
									if (sample.distance <= 0 || sample.distance < sample.accuracy)
									{
										break evaluate;
									}
									if (sample.accuracy <= 25)
									{
										good++;
									}
									else if (sample.accuracy <= 100)
									{
										medium++;
									}
									else if (sample.accuracy <= 250)
									{
										poor++;
									}
								}
							}
							// Needs two good samples, or four good-or-medium, or five in total.
							// For example, accuracies 20, 30 and 15 m all outside give good = 2
							// and activate.
							if (good >= 2 || good + medium > 3 || good + medium + poor >= 5)
							{
								action = 2;
							}
						}
						else if (geoAlarm.type == 3)
						{
							// Active alarm is triggered when enough recent samples are inside the area
							int good = 0;
							int medium = 0;
							int poor = 0;
							for (int n = 0; n < sampleCount; n++)
							{
								Sample sample = recentSamples[n];
								if (sample.accuracy == Integer.MAX_VALUE)
								{
									continue;
								}
								if (sample.distance > sample.accuracy)
								{
									break;
								}
								if (sample.distance <= 0)
								{
									if (sample.accuracy <= 25)
									{
										good++;
									}
									else if (sample.accuracy <= 100)
									{
										medium++;
									}
									else if (sample.accuracy <= 250)
									{
										poor++;
									}
								}
							}
							// For example, distances -5 m (accuracy 10), -3 m (accuracy 20) and 50
							// m (accuracy 30) give good = 2 before the third breaks the scan, so
							// the alarm triggers.
							if (good >= 2 || good + medium > 3 || good + medium + poor >= 5)
							{
								action = 3;
							}
						}
					}
				}

				Decision decision;

				if (geoAlarm.type == 2)
				{
					// Scheduled alarms only wait to leave the area, so they always ask for a 15
					// second interval.
					decision = new Decision(action, 15000);
				}
				else
				{
					// Update frequency of location updates
					long delay = 1000;

					if (location != null)
					{
						float speed = location.getSpeed();

						// Location accuracy
						int posAccuracy = 0;
						if (location.hasAccuracy())
						{
							posAccuracy = (int)location.getAccuracy();
						}

						// Alarm distance reduced by half of the location accuracy
						int alarmDistance = geoAlarm.createNotificationForTarget(this, location, false).distance - (posAccuracy / 2);

						if (alarmDistance > 500)
						{
							// Without a reported speed, the last stored speed is used, or else 40
							// km/h (about 11.1 m/s). A reported speed is used as is, but is stored
							// with its accuracy added on Android 8 and later.
							if (speed <= 0)
							{
								speed = speedTracker.mLastSpeed;
								if (!(speed > 0))
								{
									// Default speed (40 km/h)
									speed = 40 / 3.6f;
								}
							}
							else
							{
								speedTracker.mLastSpeed = speed;
								if (Build.VERSION.SDK_INT >= 26)
								{
									if (location.getSpeedAccuracyMetersPerSecond() > 0)
									{
										speedTracker.mLastSpeed += location.getSpeedAccuracyMetersPerSecond();
									}
								}
							}
							// The speed is floored at 20 km/h (about 5.56 m/s) so a slow or
							// stopped device does not stretch the estimate.
							if (speed < 20 / 3.6f)
							{
								speed = 20 / 3.6f;
							}

							// Estimated seconds to arrival pick the delay. For example, 2980 m at
							// 11.1 m/s gives 268 s, which falls in the 1 to 5 minute band and
							// yields 5000 ms. 12000 m at the 5.56 m/s floor gives 2160 s and
							// yields 60000 ms.
							int estimatedSeconds = (int)(alarmDistance / speed);
							if (estimatedSeconds > 1800)
							{
								// 60 seconds (30 min+)
								delay = 60000;
							}
							else if (estimatedSeconds > 900)
							{
								// 30 seconds (15-30 minutes)
								delay = 30000;
							}
							else if (estimatedSeconds > 600)
							{
								// 15 seconds (10-15 minutes)
								delay = 15000;
							}
							else if (estimatedSeconds > 300)
							{
								// 10 seconds (5-10 minutes)
								delay = 10000;
							}
							else if (estimatedSeconds > 60)
							{
								// 5 seconds: (1-5 minutes)
								delay = 5000;
							}
							else
							{
								// 1 second (under 1 minute)
								delay = 1000;
							}
						}
					}
					else
					{
						// An active alarm with no location falls back to a 15 second interval.
						delay = 15000;
					}

					decision = new Decision(action, delay);
				}

				// The shortest delay of all geo alarms is used
				if (decision.delay < newInterval)
				{
					newInterval = decision.delay;
				}

				switch (decision.action)
				{
					case 2:
						Log.instance.log(4, "AlarmService::onNewLocation - scheduled alarm has been activated: " + alarm.describeState());
						// The alarm switches from scheduled to active, so the next location
						// evaluates it with the trigger rules.
						alarm.setType(3);

						alarms.updateAlarm(alarm, 1, false);
						break;
					case 3:
						Log.instance.log(4, "AlarmService::onNewLocation - alarm is due now: " + alarm.describeState());
						// The ringer is identified by the alarm id, not by its list index.
						RingerService.startRinger(getApplicationContext(), alarm.alarmId);
						break;
					case 4:
						Log.instance.log(5, "AlarmService::onNewLocation - low location accuracy");
						lowLocationAccuracy = true;
						break;
					default:
						Log.instance.log(5, "AlarmService::onNewLocation - no action");
						break;
				}

				// Marks that at least one geo alarm was evaluated, which allows the interval
				// change below.
				reschedule = true;
			}
			else if (alarm instanceof GeoAlarm && alarm.type == 1 && ((GeoAlarm)alarm).scheduled)
			{
				reschedule = true;
			}
		}

		// The 30 second inaccuracy window restarts whenever no evaluated alarm reported too-bad
		// accuracy on this location.
		if (!lowLocationAccuracy)
		{
			lastAccurateLocationTime = System.currentTimeMillis();
		}

		if (serviceStarted)
		{
			// While a client is bound the notification is not shown, so it is refreshed only for a
			// started, unbound service.
			if (!bound)
			{
				// Notification updated only if the activity is not bound
				notificationManager.notify(666, buildNotification());
			}
		}

		// Must call refreshLocationUpdates if the update frequency changed
		if (updateInterval < 1000)
		{
			newInterval = 1000;
			reschedule = true;
		}

		// Applying a new interval restarts updates through refreshLocationUpdates(true). An
		// unchanged interval leaves the running request alone.
		if (updateInterval != newInterval && reschedule)
		{
			updateInterval = newInterval;
			refreshLocationUpdates(true);
		}

		// Vibrations start only from state 1, after more than 30 s without an accurate fix. State
		// 3 keeps vibrating and state 2 stays silenced while accuracy is bad. Once accuracy
		// recovers or the preference is off, any state other than 1 stops the vibrator and resets
		// to 1.
		if (vibrateWhenInaccurate && lowLocationAccuracy)
		{
			// Vibrate when the location has been inaccurate for more than 30 seconds
			if (vibratingState == 1 && (System.currentTimeMillis() - lastAccurateLocationTime) > 30000)
			{
				DorvoTixApplication.instance.getVibratorController().vibrate(vibrationPattern);

				vibratingState = 3;
				return;
			}
		}
		else
		{
			if (vibratingState != 1)
			{
				DorvoTixApplication.instance.getVibratorController().stop();
				vibratingState = 1;
			}
		}
	}

	/**
	 * Requests updates while a client is bound or a geo alarm is active, and otherwise stops them
	 * and refreshes the notification. forced re-requests even if already requesting, which is how
	 * interval changes are applied.
	 */
	public final void refreshLocationUpdates(boolean forced)
	{
		if (locationClient == null || locationRequest == null)
		{
			return;
		}

		AlarmList alarms = DorvoTixApplication.instance.getAlarms();
		boolean isAlarms = alarms.countAlarms(GeoAlarm.class, true) > 0;

		if (bound || isAlarms)
		{
			// Without forced, an existing request is kept, so repeated calls from the lifecycle
			// methods do not stack requests.
			if ((!requestingLocationUpdates || forced) && PermissionHelper.hasLocationPermission(this))
			{
				try
				{
					// The nearest distance only feeds the log message. The same loop calls reset
					// on each geo alarm's sample history, so decisions after a re-request start
					// from that reset state.
					int highestPriorityAlarmDistance = Integer.MAX_VALUE;
					if (!alarms.isEmpty())
					{
						int sz = alarms.size();
						for (int k = 0; k < sz; k++)
						{
							Alarm alarm = alarms.get(k);
							if (alarm instanceof GeoAlarm)
							{
								AlarmInfo info = alarm.createNotificationForTarget(getApplicationContext(), lastLocation, false);
								if (info.distance < highestPriorityAlarmDistance)
								{
									highestPriorityAlarmDistance = info.distance;
								}

								((GeoAlarm)alarm).sampleHistory.reset();
							}
						}
					}

					if (forced)
					{
						Log.instance.log(4, "AlarmService::refreshGettingLocationUpdatesStatus - changing requested location updates frequency to " +
							updateInterval + ". Nearest alarm is in " + highestPriorityAlarmDistance + " meters.");

						// Stopping first removes the old request and cancels the old timer before
						// a new one is created. Without this a forced refresh would leave a second
						// timer and request running.
						stopLocationUpdates();
						locationRequest.setInterval(updateInterval);
					}

					if (PermissionHelper.hasLocationPermission(this))
					{
						Log.instance.log(5, "AlarmService::refreshGettingLocationUpdatesStatus - requesting location updates");

						// Callbacks arrive on the main looper, the same thread as the lifecycle
						// methods.
						locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
						requestingLocationUpdates = true;

						// Periodic task running every 5 seconds while the location updates are requested
						timer = new Timer();
						// Runs immediately and then every 5 seconds until stopLocationUpdates
						// cancels it.
						timer.schedule(new LaunchTask(this, 1),0, 5000);
					}
				}
				catch (SecurityException e)
				{
					ErrorReporter.getInstance().report(e);
				}
			}
		}
		else
		{
			if (requestingLocationUpdates)
			{
				try
				{
					Log.instance.log(5, "AlarmService::refreshGettingLocationUpdatesStatus - no more location updates");

					stopLocationUpdates();

					notificationManager.notify(666, buildNotification());
				}
				catch (SecurityException e)
				{
					ErrorReporter.getInstance().report(e);
				}
			}
		}
	}

	/**
	 * Safe to call repeatedly: the timer is nulled after cancelling, and updates are removed only
	 * while a request is recorded.
	 */
	public final void stopLocationUpdates()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}

		if (locationClient != null && requestingLocationUpdates)
		{
			locationClient.removeLocationUpdates(locationCallback);
			requestingLocationUpdates = false;
		}
	}

	// Timer running while the location updates are requested
	public Timer timer = null;

	//------------------------------------------------
	// Notification
	public NotificationManager notificationManager;


	@Override
	public final void onSharedPreferenceChanged(SharedPreferences preferences, String key)
	{
		// A null key is ignored. The vibration setting defaults to off when unset.
		if (key != null)
		{
			if (key.equals(getString(R.string.id_vibrate_when_position_is_inaccurate)))
			{
				vibrateWhenInaccurate = preferences.getBoolean(key, false);
			}
		}
	}


	// Build the status bar notification describing the alarms
	public final synchronized Notification buildNotification()
	{
		Log.instance.log(5, "AlarmService::getNotification started");

	    AlarmList alarms = DorvoTixApplication.instance.getAlarms();

	    String caption = "";
	    String message = "";

	    int activeGeoAlarms = 0;
	    int activeTimeAlarms = 0;
	    AlarmInfo nearestAlarm = null;
	    int nearestAlarmIndex = -1;

		// Index of the first active geo alarm
		int firstActiveGeoAlarmIndex = -1;
		// Index of the first scheduled geo alarm
		int firstScheduledGeoAlarmIndex = -1;

		int scheduledGeoAlarmsCount = 0;

		for (int k = 0; k < alarms.size(); k++)
	    {
			Alarm alarm = alarms.get(k);
	    	// Type 1 alarms are not active. Among them only scheduled geo alarms are counted, and
	    	// the first one's index is kept for the caption.
	    	if (alarm.type == 1)
	    	{
				if (alarm instanceof GeoAlarm && ((GeoAlarm)alarm).scheduled)
				{
					scheduledGeoAlarmsCount++;
					if (firstScheduledGeoAlarmIndex < 0)
					{
						firstScheduledGeoAlarmIndex = k;
					}
				}
	    		continue;
	    	}

	    	if (alarm instanceof GeoAlarm)
	    	{
	    		activeGeoAlarms++;

				if (firstActiveGeoAlarmIndex < 0)
				{
					firstActiveGeoAlarmIndex = k;
				}
	    		if (lastLocation != null)
	    		{
	    			AlarmInfo info = alarm.createNotificationForTarget(getBaseContext(), lastLocation, true);
	    			// Integer.MIN_VALUE marks a distance that could not be computed, and such
	    			// alarms are never chosen as nearest.
	    			if ((info.distance != Integer.MIN_VALUE) &&
	    				(nearestAlarm == null || info.distance < nearestAlarm.distance))
	    			{
	    				nearestAlarm = info;
						nearestAlarmIndex = k;
	    			}
	    		}
	    	}

	    	if (alarm instanceof TimeAlarm)
	    	{
	    		activeTimeAlarms++;
	    	}
	    }

		String geoAlarmCaption = "";
	    String geoAlarmMessage = "";
		// The GPS is turned off
		if (gpsStatus == 1 && activeGeoAlarms > 0)
		{
			geoAlarmCaption = alarms.get(nearestAlarmIndex < 0 ? firstActiveGeoAlarmIndex : nearestAlarmIndex).name;
			geoAlarmMessage = getString(R.string.text_geo_alarm_gps_off);
		}
		// Locations are not being received
		else if (locationStatus == 1 && activeGeoAlarms > 0)
		{
			geoAlarmCaption = alarms.get(nearestAlarmIndex < 0 ? firstActiveGeoAlarmIndex : nearestAlarmIndex).name;
			geoAlarmMessage = getString(R.string.text_geo_alarm_location_not_available);
		}
		// No location yet
		else if (lastLocation == null && activeGeoAlarms == 1)
		{
			geoAlarmCaption = alarms.get(nearestAlarmIndex < 0 ? firstActiveGeoAlarmIndex : nearestAlarmIndex).name;
			geoAlarmMessage = getString(R.string.text_geo_alarm_location_not_available);
		}
		else if (lastLocation == null && activeGeoAlarms > 1)
		{
			geoAlarmCaption = activeGeoAlarms + " " + getString(R.string.notification_active_geo_alarms);
			geoAlarmMessage = getString(R.string.text_geo_alarm_location_not_available);
		}
		else if (activeGeoAlarms == 1)
		{
			// With a location but no usable distance, the first active geo alarm names it.
			geoAlarmCaption = getString(R.string.text_alarm) + " '" + alarms.get(nearestAlarmIndex < 0 ? firstActiveGeoAlarmIndex : nearestAlarmIndex).name + "'";
			geoAlarmMessage = nearestAlarm == null ? "" : nearestAlarm.text;
		}
		else if (activeGeoAlarms > 1)
		{
			// We have at least two active geo alarms - display the number of alarms and some info about the nearest alarm
			geoAlarmCaption = activeGeoAlarms + " " + getString(R.string.notification_active_geo_alarms);
			if (nearestAlarm != null)
			{
				geoAlarmMessage = getString(R.string.notification_nearest_is) + " '" + alarms.get(nearestAlarmIndex).name + "' - " + nearestAlarm.text;
			}
		}
		// No active and no scheduled geo alarm
		else if (activeGeoAlarms == 0 && scheduledGeoAlarmsCount == 0)
	    {
			geoAlarmCaption = getString(R.string.notification_no_active_geo_alarm);
	    }

		// An empty caption here comes from the case with no active geo alarms but at least one
		// scheduled. The scheduled alarms then become the caption. Otherwise they are appended
		// after " & ".
		if (geoAlarmCaption.isEmpty())
		{
			if (scheduledGeoAlarmsCount > 1)
			{
				geoAlarmCaption = scheduledGeoAlarmsCount + " " + getString(R.string.notification_scheduled_geo_alarms);
				geoAlarmMessage = getString(R.string.text_enabled_by_scheduler);
			}
			else if (scheduledGeoAlarmsCount == 1)
			{
				geoAlarmCaption = getString(R.string.text_alarm) + " '" + alarms.get(firstScheduledGeoAlarmIndex).name + "'";
				geoAlarmMessage = getString(R.string.text_enabled_by_scheduler);
			}
		}
		else
		{
			if (scheduledGeoAlarmsCount > 1)
			{
				geoAlarmCaption += " & " + scheduledGeoAlarmsCount + " " + getString(R.string.notification_scheduled_geo_alarms);
			}
			else if (scheduledGeoAlarmsCount == 1)
			{
				geoAlarmCaption += " & " + scheduledGeoAlarmsCount + " " + getString(R.string.notification_scheduled_geo_alarm);
			}
		}

		caption = geoAlarmCaption;
		message = geoAlarmMessage;

		// Time alarm counts are always appended. For example, two active geo alarms, one scheduled
		// and one time alarm give "2 … & 1 … + 1 …" using the string resources.
		if (activeTimeAlarms == 1)
	    {
	    	caption += " + 1 " + getString(R.string.notification_active_time_alarm);
	    }
		else if (activeTimeAlarms > 1)
	    {
	    	caption += " + " + activeTimeAlarms + " " + getString(R.string.notification_active_time_alarms);
	    }



	    // Display the status bar notification
		Intent activityIntent = new Intent(this, MainActivity.class);

		// Both service intents target this class and differ only in extras. Extras do not
		// distinguish PendingIntents, so the distinct request codes 2 and 3 keep them separate.
		Intent deactivateAllAlarms = new Intent(this, AlarmService.class);
		Intent stopVibrations = new Intent(this, AlarmService.class);

		deactivateAllAlarms.putExtra("com.altevo.dorvotix.deactivate", true);
		stopVibrations.putExtra("com.altevo.dorvotix.stop_vibrations", true);


		PendingIntent pendingIntentAlarmDetails = PendingIntent.getActivity(this, 1, activityIntent, AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

		PendingIntent pendingIntentDeactivateAllAlarms = PendingIntent.getService(this, 2, deactivateAllAlarms, AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
		PendingIntent pendingIntentStopVibrations = PendingIntent.getService(this, 3, stopVibrations, AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

		// The builder is created once and reused. Every setting a branch below may change must
		// therefore be set again on each call, which is why actions are cleared and every branch
		// sets icon and color.
		if (notificationBuilder == null)
		{
			notificationBuilder = new NotificationCompat.Builder(this, "WMT");
			Log.instance.log(5, "AlarmService::getNotification creating notification builder");
		}

		Log.instance.log(5, "AlarmService::getNotification building notification");

		notificationBuilder.setChannelId("WMT");
		notificationBuilder.setContentTitle(caption);
		notificationBuilder.setContentText(message);
		notificationBuilder.setContentIntent(pendingIntentAlarmDetails);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
		notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		notificationBuilder.setOngoing(true);
		notificationBuilder.setSmallIcon(R.mipmap.ic_notification);
		notificationBuilder.setTicker(message);
		notificationBuilder.setWhen(0);

		// Frequency of location updates
		if (requestingLocationUpdates)
		{
			// Shows the interval in whole seconds, for example 5000 ms as "5s", and only while
			// updates are requested.
			notificationBuilder.setSubText(updateInterval / 1000 + "s");
		}
		else
		{
			notificationBuilder.setSubText(null);
		}

		// Permission warnings apply only with active geo alarms. The background permission matters
		// only when no client is bound.
		boolean noLocationPermission = activeGeoAlarms > 0 && !PermissionHelper.hasLocationPermission(getBaseContext());
		boolean noBackgroundLocationPermission = !bound && activeGeoAlarms > 0 && !PermissionHelper.hasBackgroundLocationPermission(getBaseContext());

		notificationBuilder.mActions.clear();
		// The stop-vibrations button appears only while vibrating (state 3).
		if (vibratingState == 3)
		{
			notificationBuilder.addAction(R.drawable.ic_notification_stop_vibrations, getString(R.string.notification_stop_vibrations), pendingIntentStopVibrations);
			notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		}

		if (!noBackgroundLocationPermission && !noLocationPermission)
		{
			// GPS off gets the warning color and location-off icon with the disable button.
			if (gpsStatus == 1 && activeGeoAlarms > 0)
			{
				Log.instance.log(5, "AlarmService::getNotification - GPS is turned off");
				notificationBuilder.addAction(R.drawable.ic_notification_stop_alarm_white, getString(R.string.notification_disable_all_alarms), pendingIntentDeactivateAllAlarms);
				notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
				notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_off));
				notificationBuilder.setColorized(true);
				notificationBuilder.setColor(getColor(R.color.warning_background));
			}
			else if ((locationStatus == 2 && lastLocation != null) || activeGeoAlarms == 0)
			{
				Log.instance.log(5, "AlarmService::getNotification showing notification");

				notificationBuilder.addAction(R.drawable.ic_notification_stop_alarm_black, getString(R.string.notification_disable_all_alarms), pendingIntentDeactivateAllAlarms);
				notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
				notificationBuilder.setLargeIcon((android.graphics.Bitmap) null);
				notificationBuilder.setColorized(false);
				notificationBuilder.setColor(getColor(android.R.color.black));
			}
			else
			{
				Log.instance.log(5, "AlarmService::getNotification showing no location notification");

				if (activeGeoAlarms + activeTimeAlarms > 0)
				{
					notificationBuilder.addAction(R.drawable.ic_notification_stop_alarm_white, getString(R.string.notification_disable_all_alarms), pendingIntentDeactivateAllAlarms);
					notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
				}
				notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_off));
				notificationBuilder.setColorized(true);
				notificationBuilder.setColor(getColor(R.color.warning_background));
			}
		}
		else
		{
			Log.instance.log(5, "AlarmService::getNotification - location permission missing");

			notificationBuilder.addAction(R.drawable.ic_notification_stop_alarm_white, getString(R.string.notification_disable_all_alarms), pendingIntentDeactivateAllAlarms);
			notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
			// Overrides the message chosen earlier with the permission that is missing.
			notificationBuilder.setContentText(noBackgroundLocationPermission ? getString(R.string.text_no_background_location_permission) : getString(R.string.text_no_location_permission));
			notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_off));
			notificationBuilder.setColorized(true);
			notificationBuilder.setColor(getColor(R.color.warning_background));
		}

		// On the lock screen a custom layout shows caption, message and interval with its own
		// disable button. Elsewhere the custom content is cleared because the builder is reused.
		boolean lockScreenActive = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
		if (lockScreenActive)
		{
			RemoteViews remoteView = new RemoteViews(this.getPackageName(), R.layout.lock_screen_notification);

			// Frequency of location updates
			if (requestingLocationUpdates)
			{
				remoteView.setTextViewText(R.id.refresh_frequency_textview, String.valueOf(updateInterval / 1000) + "s");
			}
			else
			{
				remoteView.setTextViewText(R.id.refresh_frequency_textview, "");
			}

			remoteView.setTextViewText(R.id.notification_caption_textview, caption);
			remoteView.setTextViewText(R.id.notification_text_textview, message);

			remoteView.setOnClickPendingIntent(R.id.disable_alarms_icon, pendingIntentDeactivateAllAlarms);

			notificationBuilder.setContent(remoteView);
		}
		else
		    notificationBuilder.setContent(null);

		return notificationBuilder.build();

	}
	public NotificationCompat.Builder notificationBuilder;
	public LocationManager locationManager = null;
	public MultiReceiver screenOffReceiver;

	public final SpeedTracker speedTracker = new SpeedTracker();

	/**
	 * Location update interval in milliseconds. It is adjusted by onNewLocation and shown in the
	 * notification.
	 */
	public long updateInterval = 5000;

	// 1 = not vibrating
	// 2 = vibrations stopped from the notification
	// 3 = vibrating
	public int vibratingState = 1;

	public boolean vibrateWhenInaccurate = false;

	public static final long[] vibrationPattern = { 0, 2000, 15000 };

	/**
	 * Initialized at construction, so the 30 second inaccuracy window counts from service creation
	 * until the first accurate fix.
	 */
	public long lastAccurateLocationTime = System.currentTimeMillis();

	public long createdTime = System.currentTimeMillis();

	/**
	 * Created with this instance and returned from onBind.
	 */
	public final AlarmBinder binder = new AlarmBinder(this);
}
