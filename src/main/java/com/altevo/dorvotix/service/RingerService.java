/*
 * Runs a ringing alarm as a foreground service: it plays the ringtone, sets the alarm stream
 * volume, vibrates and shows an ongoing notification with stop and optional snooze actions.
 * startRinger sends a start intent carrying the alarm. onStartCommand tells stop, snooze and start
 * requests apart, then re-reads the alarm from the application's list, goes to the foreground and
 * calls startAlarmSoundAndVibration. That method records the state that stopAlarmSoundAndVibration
 * later undoes: the saved volume, the audio focus request, the volume-raising thread, the playing
 * ringtone and the ringing flag. A delayed handler message is posted after five minutes of
 * ringing. onDestroy stops everything, reschedules the next time alarm and unregisters the
 * screen-off receiver.
 */
package com.altevo.dorvotix.service;

import app.util.AppUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import app.alarm.Alarm;
import app.alarm.GeoAlarm;
import app.alarm.TimeAlarm;
import app.receiver.MultiReceiver;
import ringer.TiredCallback;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.google.android.gms.internal.measurement.PermissionHelper;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.AlarmActivity;
import com.altevo.dorvotix.ui.activity.MainActivity;

import volume.VolumeIncreaser;

import reporting.ErrorReporter;

import vibration.VibratorController;

import util.EnumOrdinals;

import compat.ApiCompat;

import ringer.AudioFocusListener;

//Alarm ringer as foreground service
public class RingerService extends Service {

    /**
     * startVibrate passes this pattern to the application's shared vibrator controller whenever
     * the alarm vibrates or vibration is forced.
     */
    public static final long[] VIBRATION_PATTERN = {0, 1000, 1000};

    /**
     * Runs on the main looper. Messages with what 1000 carry the ringing alarm;
     * enableAlarmTiredHandler posts them, stopAlarmSoundAndVibration removes them, and
     * TiredCallback receives this service to act on them.
     */
    public final Handler tiredHandler = new Handler(Looper.getMainLooper(), new TiredCallback(this) );

    /**
     * stopAlarmSoundAndVibration returns early while this is false, so only its removal of tired
     * messages runs a second time.
     */
    public boolean ringing = false;    //true while the alarm is ringing

    // Notification
    public NotificationManager notificationManager;

    /**
     * The alarm currently handled, or null when none is. Its id is compared with the ids in stop
     * and start intents, and it is always the object from the application's alarm list, never the
     * parcelled copy.
     */
    public Alarm alarm;
    public Ringtone ringtone;
    public AudioFocusRequest audioFocusRequest = null; // only used on API 26+
    public VibratorController volumeIncreaser = null;  // holds the volume increasing thread
    /**
     * A value of -1 means there is nothing to restore. stopAlarmSoundAndVibration writes any other
     * value back and then resets the field to -1.
     */
    public int savedVolume = -1;       // original alarm stream volume
    /**
     * Set when no ringtone can be obtained or playing fails. startVibrate then vibrates even if
     * the alarm itself has vibration off.
     */
    public boolean forceVibrate = false;

    /**
     * Registered in onCreate and unregistered in onDestroy when non-null.
     */
    public MultiReceiver screenOffReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding not supported; usage: startService
        return null;
    }

    /**
     * Looks the alarm up by id in the application's list; an unknown id is only logged. The alarm
     * travels as a parcelable extra together with the start action that onStartCommand requires.
     * On Android 8+ the service is started as a foreground service, which obliges onStartCommand
     * to call startForeground. Any exception is logged and reported, not rethrown.
     */
    public static void startRinger( Context context, long alarmId) {
        Alarm alarm = DorvoTixApplication.instance.getAlarms().getAlarmById(alarmId);
        if( alarm == null )
            Log.instance.log(2, "RingerService::start - unknown alarm id " + alarmId);
        else {
            Intent intent = new Intent( context, RingerService.class );
            intent.setAction( "com.altevo.dorvotix.start_alarm" );
            intent.putExtra("com.altevo.dorvotix.alarm_data", alarm);

            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.instance.log(4, "RingerService::start - starting ringer service as foreground");
                    ApiCompat.startForegroundServiceCompat( context, intent );
                } else {
                    Log.instance.log(4, "RingerService::start - starting ringer service");
                    context.startService( intent );
                }
            } catch( Exception e )
            {   // starting the service may fail; report it and give up
                Log.instance.log(3, "RingerService not starting because of an exception" );
                Log.instance.log(2, e.getMessage());
                ErrorReporter.getInstance().report(e);
            }
        }
    }

    /// <summary>Service is created from the system</summary> (from onCreate)
    @Override
    public void onCreate() {
        Log.instance.log(5, "RingerService::onCreate started" );

        IntentFilter int_filt = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // The receiver is built with this service as its second argument, before registration.
        screenOffReceiver = new MultiReceiver( 3, this );
        Log.instance.log(5, "RingerService::onCreate - screen off receiver registered" );

        // On Android 13+ registration goes through ApiCompat.registerReceiverCompat; older
        // versions use the plain registerReceiver call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ApiCompat.registerReceiverCompat(this, screenOffReceiver, int_filt);
        else
            registerReceiver( screenOffReceiver, int_filt );

        notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));

        Log.instance.log(5, "RingerService::onCreate finished" );
    }

    /// <summary>Stop or snooze the alarm (from notification) or start a new alarm</summary>
    /// <returns>START_STICKY after starting a new alarm or when going to foreground fails, START_NOT_STICKY otherwise</returns>
    @Override
    public int onStartCommand(Intent intent, int flags, int startID) {
        Log.instance.log(5, "RingerService::onStartCommand started");

        // The stop intent built in getNotification carries no alarm id, so alarmId is -1 and the
        // current alarm is always stopped. A positive id stops only the matching alarm; for
        // example, id 5 while alarm 7 rings does nothing. Both cases return START_NOT_STICKY.
        if (intent != null && intent.getBooleanExtra("com.altevo.dorvotix.stop_alarm", false)) {
            // intent from stop notification action
            long alarmId = intent.getLongExtra("com.altevo.dorvotix.alarm_id", -1);
            if( ( alarmId <= 0 ) || (alarm != null) && (alarmId == alarm.alarmId) )
            {
                Log.instance.log(4, "RingerService::onStartCommand - stopping alarm from notification action");
                finishAlarm();
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
                startActivity(new Intent(getBaseContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                stopSelf(); // stop ourselves
            }
            return START_NOT_STICKY;
        }

        // Only a TimeAlarm is snoozed, and finishAlarm is not called on this path. stopSelf leads
        // to onDestroy, which silences the ringer and reschedules the next time alarm.
        if ((intent != null) && intent.getBooleanExtra("com.altevo.dorvotix.snooze_alarm", false)) {
            // intent from snooze notification action
            Log.instance.log(4, "RingerService::onStartCommand - snoozing alarm from notification action");
            if ((alarm != null) && (alarm instanceof TimeAlarm))
                ((TimeAlarm) alarm).snooze();
            startActivity(new Intent(getBaseContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            stopSelf(); // stop ourselves
            return START_NOT_STICKY;
        }

        // required action (start) by Activity
        if ((intent == null) || (intent.getAction() == null)
                || !intent.getAction().equals("com.altevo.dorvotix.start_alarm")) {
            Log.instance.log(3, "RingerService::onStartCommand with invalid intent - stopping the service");
            stopSelf(); // stop ourselves
            return START_NOT_STICKY;
        }

        // The parcelled alarm is used only for its id; the alarm that rings is read from the
        // application's list a few lines below.
        Alarm newAlarm = intent.getParcelableExtra("com.altevo.dorvotix.alarm_data");
        if (newAlarm == null) {
            Log.instance.log(3, "RingerService::onStartCommand with no alarm data - stopping the service");
            stopSelf(); // stop ourselves
            return START_NOT_STICKY;
        }
        // A repeated start for the alarm already ringing leaves the sound, vibration and tired
        // timer untouched.
        if ((alarm != null) && (alarm.alarmId == newAlarm.alarmId)) {
            // Already ringing for this alarm
            return START_NOT_STICKY;
        }

        // Any currently running alarm is killed before the new one starts.
        if (alarm != null) {
            Log.instance.log(3, "RingerService::onStartCommand called when there already is other alarm - killing existing alarm " + alarm.describeState());
            // The old alarm is finished and announced as killed, with reason 3, before alarm is
            // replaced, so its final type is saved first.
            broadcastKilledAlarm(alarm, 3);
        }
        alarm = ((DorvoTixApplication) getApplication()).getAlarms().getAlarmById(newAlarm.alarmId);
        if (alarm == null) {
            Log.instance.log(3, "RingerService::onStartCommand: alarm not found in alarms list - stopping the service");
            stopSelf(); // stop ourselves
            return START_NOT_STICKY;
        }

        Log.instance.log(4, "RingerService::onStartCommand new alarm - " + alarm.describeState());
        // Change ourselves to foreground service
        try {
            // On Android 10+ the foreground service is declared as media playback. Both branches
            // use notification id 668, which differs from the 667 used for the killed-alarm
            // notice.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                ServiceCompat.startForeground( this,
                        668, getNotification(alarm), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK );
            else
                startForeground(668, getNotification(alarm) );
        }
        catch( Exception e )
        {   // going to foreground failed; report it and stop
            Log.instance.log(3, "RingerService::onStartCommand not starting because of an exception" );
            Log.instance.log(2, e.getMessage());
            ErrorReporter.getInstance().report(e);
            stopSelf();
            return START_STICKY;
        }

        // Set before sound starts; finishAlarm later replaces it with 1, 2 or 3 and saves the
        // alarm.
        alarm.type = 4;

        startAlarmSoundAndVibration();

        Log.instance.log(5, "RingerService::onStartCommand finished");

        return START_STICKY;
    }

    /// <summary>Service is destroyed by the system</summary> (from onDestroy)
    @Override
    public void onDestroy() {
        Log.instance.log(5, "RingerService::onDestroy started" );
        // Can be started again by RingerService.startRinger
        stopAlarmSoundAndVibration();
        // The stopped, snoozed or killed alarm may be the next one due; nothing else may be
        // running to schedule it.
        AppUtils.rescheduleNextTimeAlarm(this);
        // Guards against unregistering a receiver that was never created.
        if( screenOffReceiver != null) {
            Log.instance.log(5, "RingerService::onDestroy - un-registering screen off receiver" );
            unregisterReceiver(screenOffReceiver);
        }
        Log.instance.log(5, "RingerService::onDestroy finished" );
    }

    /**
     * Tells AlarmActivity the alarm was killed, finishes the alarm, then posts a notification with
     * the reason. The reason is mapped through EnumOrdinals.ordinal: 0 = tired, 1 = incoming call, 2
     * = another alarm. Any other value leaves the message empty.
     */
    public void broadcastKilledAlarm(Alarm alarm, int reason) {
        Log.instance.log(4, "RingerService::broadcastKilledAlarm broadcasting killed alarm - " + alarm.describeState());

        // Broadcast the killed alarm to the app's own receivers; the open AlarmActivity registers one.
        Intent killedIntent = new Intent("com.altevo.dorvotix.alarm_killed").setPackage(getPackageName());
        killedIntent.putExtra("com.altevo.dorvotix.alarm_object", alarm);
        sendBroadcast(killedIntent);

        // finishAlarm stores the killed alarm's final type through the alarms list before the
        // notice is posted.
        finishAlarm();

        // Android 8+: the notification needs a channel
        if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            Log.instance.log(5, "RingerService::broadcastKilledAlarm - creating notification channel");
            // Creating a channel whose id already exists does not add a second channel, so calling
            // this each time is harmless.
            notificationManager.createNotificationChannel( PermissionHelper.createLocationChannel( getResources() ) );
        }

        // The empty string remains the message when the ordinal is not 0, 1 or 2.
        String alarmKilledMessage = "";
        switch (EnumOrdinals.ordinal(reason)) {
            case 0:
                alarmKilledMessage = getString(R.string.notification_alarm_killed_tired); break;
            case 1:
                alarmKilledMessage = getString(R.string.notification_alarm_killed_incoming_call); break;
            case 2:
                alarmKilledMessage = getString(R.string.notification_alarm_killed_another_alarm);
        }

        Intent returnIntent = new Intent( this, MainActivity.class);
        PendingIntent pi = PendingIntent.getActivity(
                this, 0,
                returnIntent,
                AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT) );

        Log.instance.log(5, "RingerService::broadcastKilledAlarm - building alarm killed notification");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "WMT");
        builder.setChannelId("WMT");
        builder.setContentTitle(alarm.name);                         // short text
        builder.setContentText(alarmKilledMessage);                 // longer text
        builder.setContentIntent(pi);                                //what happens when we tap on the notification
        builder.setPriority(Notification.PRIORITY_DEFAULT);          // default priority
        builder.setAutoCancel(true);                                 // remove automatically when tapped
        builder.setSmallIcon(R.mipmap.ic_notification);              // "small icon" - icon shown in status bar
        builder.setTicker(alarmKilledMessage); // text shown in status bar initially before collapsing to icon
        builder.setWhen(System.currentTimeMillis());          //time stamp
        // Id 667 keeps this notice separate from the ongoing ringing notification posted under
        // 668.
        notificationManager.notify(667, builder.build() );
    }

    /**
     * onStartCommand passes this.alarm, so the parameter and the field are the same object there.
     * The title and text use the parameter, while the alarm id extra and the snooze test read the
     * field.
     */
    public Notification getNotification(Alarm alarm){
        Log.instance.log( 5, "RingerService::getNotification started" );

        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            Log.instance.log(5, "RingerService::getNotification - creating ongoing alarm notification channel");
            Resources resources = getResources();
            // the ongoing alarm channel is created only once
            if (PermissionHelper.ongoingAlarmChannel == null) {
                PermissionHelper.ongoingAlarmChannel = ApiCompat.newOngoingAlarmChannel(resources.getString(R.string.notification_ongoing_alarm_channel_name));
                PermissionHelper.ongoingAlarmChannel.setDescription(resources.getString(R.string.notification_ongoing_alarm_channel_description));
            }
            notificationManager.createNotificationChannel( PermissionHelper.ongoingAlarmChannel );
        }

        // What to do when the notification itself is selected?
        Intent resultIntent = new Intent(this, AlarmActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("com.altevo.dorvotix.alarm_id", this.alarm.alarmId);
        PendingIntent resultPending = PendingIntent.getActivity(
                this, 0,
                resultIntent,
                AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT) );

        // Determine whether a snooze button should be shown.
        boolean allowSnooze = ((this.alarm instanceof TimeAlarm) && this.alarm.snoozingEnabled && (this.alarm.snoozeRepeat > 0)
            && (this.alarm.snoozesLeft > 0));

        Intent stopIntent;
        Intent snoozeIntent = null;
        if (allowSnooze) {
             snoozeIntent = new Intent(this, RingerService.class);
        }
        stopIntent = new Intent(this, RingerService.class);
        // Stop and snooze both target this service and are told apart only by the boolean extras
        // checked at the start of onStartCommand.
        stopIntent.putExtra("com.altevo.dorvotix.stop_alarm", true);
        if (snoozeIntent != null)
            snoozeIntent.putExtra("com.altevo.dorvotix.snooze_alarm", true);

        // PendingIntent matching ignores extras, so the distinct request codes 1 and 2 keep the
        // stop and snooze intents from replacing each other.
        PendingIntent stopPending = PendingIntent.getService(
                this, 1,
                stopIntent,
                AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT) );
        PendingIntent snoozePending = null;
        if (snoozeIntent != null)
            snoozePending = PendingIntent.getService(this,
                2,
                snoozeIntent,
                AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT) );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "WMT Ringing Alarm");
        builder.setChannelId("WMT Ringing Alarm");
        // Passing true asks for the full-screen activity to be shown, as an alarm needs, rather
        // than only a heads-up notification.
        builder.setFullScreenIntent(resultPending, true);
        builder.setContentTitle(alarm.name);          // short title
        builder.setContentText(alarm.description);   // longer text
        builder.addAction(R.drawable.ic_notification_stop_alarm_white, getString(R.string.notification_stop_alarm), stopPending); // stop button: icon, button text and pending intent
        builder.setPriority(Notification.PRIORITY_MAX);              // max priority
        builder.setCategory("alarm");
        // An ongoing notification cannot be swiped away while the alarm rings.
        builder.setOngoing(true);
        builder.setSmallIcon(R.mipmap.ic_notification);              // "small icon" - icon shown in status bar
        builder.setLargeIcon( BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_active) ); // large icon
        builder.setColorized(true);
        builder.setColor(getColor( R.color.warning_background )); // notification color

        if( allowSnooze ) {
            builder.addAction( R.drawable.ic_notification_snooze_alarm, getString(R.string.notification_snooze_alarm), snoozePending);
        }

        Log.instance.log( 5, "RingerService::getNotification finished" );
        return builder.build();
    }

    /**
     * Chooses a ringtone, with a fallback to the system default, and sets the alarm stream volume
     * either directly or by starting a thread that raises it step by step. It then requests audio
     * focus, plays the sound, starts vibration, marks the service as ringing and arms the tired
     * timer. Each failure in the sound path is reported and turns on forced vibration instead.
     */
    private void startAlarmSoundAndVibration() {
        Log.instance.log( 5, "RingerService::startAlarmSoundAndVibration started" );

        // stop any pending sound and vibration
        stopAlarmSoundAndVibration();

        if (alarm == null) {
            Log.instance.log(3, "RingerService::startAlarmSoundAndVibration - no current alarm to ring");
            return;
        }

        forceVibrate = false;
        // A "SILENT" ringtone skips all sound handling and leaves forceVibrate false, so such an
        // alarm vibrates only if its own vibrate flag is set.
        if (!alarm.ringtone.equals( Uri.parse("SILENT") )) {
            Log.instance.log(4, "RingerService::startAlarmSoundAndVibration - ringtone not silent, creating ringtone player");
            int maxVolume = 0;
            // The volume is computed against the application's audio manager; if it is missing,
            // maxVolume stays 0 and no sound plays.
            AudioManager appAM = (AudioManager) DorvoTixApplication.instance.getSystemService(AUDIO_SERVICE);
            if (appAM != null) {
                // A negative volumePercent means the current alarm stream volume is used. For
                // example, stream 5 of max 7 gives 71%, and maxVolume = 71 * 7 / 100 = 4.97,
                // rounded to 5.
                int vol = (alarm.volumePercent >= 0 ? alarm.volumePercent : (int) (((double) appAM.getStreamVolume(AudioManager.STREAM_ALARM) / appAM.getStreamMaxVolume(AudioManager.STREAM_ALARM)) * 100));
                maxVolume = (int) Math.round((double) vol * appAM.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 100);
            }
            Uri uri = alarm.ringtone;
            // The stored value "DEFAULT" is mapped to the system default alarm sound URI.
            if ("DEFAULT".equals(uri.toString())) uri = Settings.System.DEFAULT_ALARM_ALERT_URI;
            boolean ringtone_OK;
            Ringtone ringtone;
            try {
                // getRingtone can return null for a URI it cannot open; that counts as a failure,
                // just as an exception does.
                ringtone = RingtoneManager.getRingtone(this, uri);
                ringtone_OK = ringtone != null;
            } catch (Exception e) {
                Log.instance.log(2, "RingerService::startAlarmSoundAndVibration - setting ringtone failed: " + e.getMessage());
                ErrorReporter.getInstance().report(e);
                ringtone_OK = false;
                ringtone = null;
            }

            // fallback - if there is a problem with the ringtone, use default alarm sound
            if (!ringtone_OK) {
                try {
                    ringtone = RingtoneManager.getRingtone(this, Settings.System.DEFAULT_ALARM_ALERT_URI);
                    ringtone_OK = true;
                    Log.instance.log(4, "RingerService::startAlarmSoundAndVibration - fallback to default ringtone");
                } catch (Exception e) {
                    Log.instance.log(2, "RingerService::startAlarmSoundAndVibration - default ringtone failed: " + e.getMessage());
                    Log.instance.log(2, "RingerService::startAlarmSoundAndVibration - forcing vibrations");
                    ErrorReporter.getInstance().report(e);
                    // forces vibration in startVibrate()
                    forceVibrate = true;
                }
            }

            // Sound plays only with a ringtone and a positive target volume. For example,
            // volumePercent 0 gives maxVolume 0, so no volume is saved and nothing plays.
            if( ringtone_OK && (maxVolume > 0) ) {
                AudioManager mAM = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (mAM != null) {
                    // Saved before any change so that stopAlarmSoundAndVibration can restore the
                    // user's level.
                    savedVolume = mAM.getStreamVolume(AudioManager.STREAM_ALARM);
                    if( alarm.increasingVolume ) {
                        mAM.setStreamVolume(AudioManager.STREAM_ALARM, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                        VibratorController increaser = new VibratorController(19, false);
                        // The step is a tenth of the target, but at least 1. For example, a target
                        // of 7 gives 7 / 10 = 0, which is raised to 1.
                        int step = Math.max(1, maxVolume / 10);
                        // start silent when vibrating, otherwise at volume 1
                        int startVolume = alarm.vibrate ? 0 : 1;
                        // When the target equals the start level, for example 1 on an alarm that
                        // does not vibrate, no thread is needed and the volume is set directly.
                        if (maxVolume == startVolume) {
                            mAM.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        } else {
                            mAM.setStreamVolume(AudioManager.STREAM_ALARM, startVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            // The thread is stored in the controller's target so that
                            // stopAlarmSoundAndVibration can interrupt it.
                            Thread thread = new Thread(new VolumeIncreaser(startVolume, maxVolume, step, mAM));
                            increaser.target = thread;
                            thread.start();
                            thread.setName("VolumeIncreasingThread");
                        }
                        // Stored even when no thread was started; stopAlarmSoundAndVibration then
                        // finds a null target and only clears the field.
                        volumeIncreaser = increaser;
                    } else {
                        mAM.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                } else
                    Log.instance.log(3, "RingerService::startAlarmSoundAndVibration - NO AUDIO MANAGER");

                // Play ringtone
                try {
                    if( mAM != null ) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_ALARM)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build();

                            // The request is kept in audioFocusRequest so that it can be abandoned
                            // later. A denied request is only logged, and the ringtone still
                            // plays.
                            AudioFocusRequest request = ApiCompat.newAudioFocusBuilder().setAudioAttributes(audioAttributes)
                                    .setOnAudioFocusChangeListener(new AudioFocusListener())
                                    .build();
                            if( mAM.requestAudioFocus(request) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED )
                                Log.instance.log( 3, "Audio focus not granted for alarm");
                            audioFocusRequest = request;
                            ringtone.setAudioAttributes(audioAttributes);
                        }
                        else
                            mAM.requestAudioFocus( null, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // Ringtone.setLooping exists only from Android 9, so earlier versions play the
                    // sound with its default looping behavior.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
                        ringtone.setLooping( alarm.loop );
                    // Start things in motion.
                    ringtone.play();
                    // stopAlarmSoundAndVibration stops the player only when this is non-null. A failed
                    // play leaves it null; the saved volume and the focus are still given back.
                    this.ringtone = ringtone;   // this is the only place where ringtone is set to non-null
                } catch (Exception e) {
                    Log.instance.log(2, "RingerService::startAlarmSoundAndVibration - starting media player failed: " + e.getMessage());
                    forceVibrate = true; // forces vibration in startVibrate()
                    ErrorReporter.getInstance().report(e);
                }
            }
            else if (!ringtone_OK)
                Log.instance.log(4, "RingerService::startAlarmSoundAndVibration - no ringtone set");
            else
                Log.instance.log(4, "RingerService::startAlarmSoundAndVibration - sound volume zero");
        }

        // Vibration, the ringing flag and the tired timer are set on every path that has an alarm,
        // including silent ringtones and failed playback.
        startVibrate();
        ringing = true;

        enableAlarmTiredHandler(alarm);

        Log.instance.log(5, "RingerService::startAlarmSoundAndVibration finished");
    }

    /// Stop ringing sound and vibration
    public void stopAlarmSoundAndVibration() {
        Log.instance.log(5, "RingerService::disableAlarmTiredHandler - disabling alarm ringing too long handler");
        // This runs before the ringing check so that a pending tired message is removed even when
        // the service is not ringing.
        tiredHandler.removeMessages(1000);

        if (!ringing) return;

        Log.instance.log(5, "RingerService::stopAlarmSoundAndVibration started");
        ringing = false;
        VibratorController increaser = volumeIncreaser;
        if (increaser != null) {
            // The volume-raising thread is interrupted before the saved volume is written back.
            Thread thread = (Thread) increaser.target;
            if (thread != null) {
                thread.interrupt();
                increaser.target = null;
            }
            volumeIncreaser = null;
        }
        // The block is also entered when playing failed but a volume was saved, so the volume and
        // audio focus are still given back.
        if (ringtone != null || savedVolume >= 0) {
            Log.instance.log(5, "RingerService::stopAlarmSoundAndVibration - stopping ringtone player");
            if (savedVolume >= 0) {
                AudioManager aman = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (aman != null) {
                    Log.instance.log(5, "RingerService::stopAlarmSoundAndVibration - resetting alarm channel volume");
                    // Flag 0 restores the volume without showing volume UI or playing a sound.
                    aman.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume, 0);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // On Android 8+ the stored request is abandoned; without one, the
                        // listener-less legacy call is used, as it is below Android 8.
                        if (audioFocusRequest != null) {
                            ApiCompat.abandonAudioFocusCompat( aman, audioFocusRequest );
                            audioFocusRequest = null;
                        }
                        else
                            aman.abandonAudioFocus(null);
                    }
                    else
                        aman.abandonAudioFocus(null);
                }
                // Only the next sound that plays saves a volume to put back.
                savedVolume = -1;
            }
            // The ringtone is stopped only while playing, and the reference is cleared either way.
            if (ringtone != null && ringtone.isPlaying())
                ringtone.stop();
            ringtone = null;
        }

        VibratorController vibrator = DorvoTixApplication.instance.getVibratorController();
        // The shared controller is stopped only when it has a non-null target.
        if( vibrator.target != null )
            vibrator.stop();
        Log.instance.log(5, "RingerService::stopAlarmSoundAndVibration finished");
    }

    public void startVibrate() {
        if( alarm == null ) {
            Log.instance.log(5, "RingerService::startVibrate - no alarm");
            return;
        }

        // Vibrates for alarms with vibration on, or when sound could not be set up.
        if( alarm.vibrate || forceVibrate  )
        {
            VibratorController vibrator = DorvoTixApplication.instance.getVibratorController();
            vibrator.vibrate( VIBRATION_PATTERN );
        }
        else
            Log.instance.log(4, "RingerService::startVibrate - do not vibrate");
    }

    /// Finish alarm processing
    public void finishAlarm() {
        // Does nothing when no alarm is held, so a stop request with no alarm only stops the
        // service.
        if( alarm == null )
            return;

        // Picks the final type. A GeoAlarm with staysOn gets 2; any other repeatable alarm goes
        // through setType(3); everything else gets 1. For example, a repeatable GeoAlarm without
        // staysOn gets 1.
        if( (alarm instanceof GeoAlarm) && ((GeoAlarm)alarm).staysOn )
            alarm.type = 2;
        else
        if( !(alarm instanceof GeoAlarm) && alarm.repeatable )
            alarm.setType( 3 );
        else
            alarm.type = 1;

        DorvoTixApplication app = (DorvoTixApplication) getApplication();
        // The changed alarm is saved through the application's alarms list.
        app.getAlarms().updateAlarm(alarm, 1, true);
    }

    private void enableAlarmTiredHandler(Alarm alm) {
        Log.instance.log(5, "RingerService::enableAlarmTiredHandler - enabling alarm ringing too long handler");
        // 300000 ms is five minutes. The message carries the alarm, and stopAlarmSoundAndVibration
        // removes it if ringing ends sooner.
        tiredHandler.sendMessageDelayed(tiredHandler.obtainMessage(1000, alm), 300000L );
    }

} //RingerService
