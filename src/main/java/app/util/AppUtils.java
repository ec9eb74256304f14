/*
 * Static helpers shared across the app. The largest, rescheduleNextTimeAlarm, reads the
 * application's alarm list and retires one-shot alarms that are well overdue, reporting them by
 * notification and local broadcast. It then registers the soonest remaining alarm with
 * AlarmManager and records its id in default shared preferences so a later run can cancel it. The
 * other helpers do not depend on that alarm logic: a map camera update built by a binder call
 * through cameraUpdateFactory, which must be assigned first, plus range checks, Closeable and
 * future handling, and recursive conversions of Java values and w3_2 entities into n_2 values.
 * Every PendingIntent built here passes its flags through withImmutableFlag.
 */
package app.util;

import app.core.AdsHelper;

import app.alarm.Alarm;
import app.alarm.AlarmInfo;
import app.alarm.AlarmList;
import app.alarm.GeoAlarm;
import app.alarm.TimeAlarm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;

import binder.ParcelHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import checks.NullChecks;

import com.google.android.gms.internal.measurement.g_2;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.internal.measurement.o_2;
import com.google.android.gms.internal.measurement.q_2;
import com.google.android.gms.internal.measurement.w3_2;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.internal.measurement.PermissionHelper;
import com.google.android.gms.internal.play_billing.n0_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.TimeAlarmReceiver;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.service.AlarmService;
import com.altevo.dorvotix.ui.activity.MainActivity;

import common.ExceptionUtils;
import common.MapCameraUpdate;

import concurrent.PendingFuture;

import coroutines.CompletionHandler;
import coroutines.DeferredTask;

import futures.CancellationFuture;
import futures.CompleterFuture;
import futures.FutureCompleter;

import helpers.CompletionForwarder;
import helpers.TextFormatter;

import intrinsics.NullCheck;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import keys.NamedKey;

import maps.CameraUpdateFactoryProxy;

import androidx.core.app.NotificationCompat;

import androidx.preference.PreferenceManager;

import ranges.IntProgressionRange;

import wrapper.RemoteObject;
import wrapper.RemoteObjectStub;

public abstract class AppUtils
{
    /**
     * Must be assigned before newLatLngZoom is called; that method reads it on every call and
     * checks it with a not-initialized message.
     */
    public static CameraUpdateFactoryProxy cameraUpdateFactory;

    /**
     * Writes the LatLng and then the zoom float into a parcel, in that order, and passes it to
     * factory.d with code 9; the strong binder in the reply is wrapped and returned as a
     * MapCameraUpdate.
     */
    public static MapCameraUpdate newLatLngZoom(LatLng latLng, float f) {
            NullChecks.checkNotNull(latLng, "latLng must not be null");
            try {
                x_2 factory = cameraUpdateFactory;
                NullChecks.checkNotNull(factory, "CameraUpdateFactory is not initialized");
                Parcel parcel = factory.H();
                ParcelHelper.writeParcelable(parcel, latLng);
                parcel.writeFloat(f);
                Parcel reply = factory.d(parcel, 9);
                RemoteObject wrapper = RemoteObjectStub.asInterface(reply.readStrongBinder());
                // The reply is recycled only after the binder has been read from it, because a
                // recycled parcel must not be read.
                reply.recycle();
                return new MapCameraUpdate(wrapper, 0);
            } catch (RemoteException e) {
                // RemoteException is checked, so it is rethrown wrapped in the unchecked
                // RuntimeRemoteException and callers need no throws clause.
                throw new RuntimeRemoteException(e);
            }
        }

    /**
     * Runs in two phases over the same alarms. First it retires one-shot alarms more than 300
     * seconds overdue and reports them, then it picks the soonest due alarm and either schedules
     * it or cancels what was scheduled before. Retired time alarms are set to type 1 and retired
     * geo alarms are unscheduled before the second phase, so neither can be picked as the next
     * alarm.
     */
    public static void rescheduleNextTimeAlarm(Context context) {
            Log.instance.log(5, "AlarmService::rescheduleNextTimeAlarm started");

            // checking missed alarms (which were not processed)
            Log.instance.log(5, "AlarmService::checkTimeAlarmMissed started");
            AlarmList alarmList = DorvoTixApplication.instance.getAlarms();
            ArrayList<Alarm> missed_alarms = new ArrayList<>();

            for (Alarm alarm : alarmList) {
                if (((alarm.type == 3) || (alarm.type == 5)) && (alarm instanceof TimeAlarm) && (! alarm.repeatable)) {

                    AlarmInfo alarmInfo = TimeAlarm.computeStatus(context, alarm);

                    // A type 3 alarm is missed only after a 300-second grace: secondsToAlarm of
                    // -301 is missed, while -200 is left alone and can still be chosen below. Type
                    // 5 alarms are judged by secondsToSnooze instead.
                    if ((alarm.type == 3) && (alarmInfo.secondsToAlarm < 0) &&
                            (Math.abs(alarmInfo.secondsToAlarm) > 300))
                    {
                        missed_alarms.add(alarm);
                        // Type 1 no longer passes the type 3/5 check, so a later run will not
                        // report this alarm again; updateAlarm is then called with the changed
                        // alarm.
                        alarm.type = 1;
                        alarmList.updateAlarm(alarm, 1, false);
                    }
                    else if ((alarm.type == 5) && (alarmInfo.secondsToSnooze < 0) &&
                            (Math.abs(alarmInfo.secondsToSnooze) > 300))
                    {
                        missed_alarms.add(alarm);
                        alarm.type = 1;
                        alarmList.updateAlarm(alarm, 1, false);
                    }
                } else if (alarm instanceof GeoAlarm) {
                    // Overdue geo alarms only lose their scheduled flag; they are not added to
                    // missed_alarms, so they produce no notification or broadcast.
                    if (((GeoAlarm) alarm).scheduled && (! alarm.repeatable)) {
                        AlarmInfo alarmInfo = TimeAlarm.computeStatus(context, alarm);

                        if ((alarm.type == 1) && (alarmInfo.secondsToAlarm < 0) &&
                                (Math.abs(alarmInfo.secondsToAlarm) > 300))
                        {
                            ((GeoAlarm) alarm).scheduled = false;
                            alarmList.updateAlarm(alarm, 1, false);
                        }
                    }
                }
            }

            StringBuilder stringBuilder = new StringBuilder();
            ArrayList<Long> alarm_ids = new ArrayList<>();

            for (Alarm alarm : missed_alarms) {
                Log.instance.log(4, "AlarmService::checkTimeAlarmMissed - missed alarm " + alarm.describeState());
                // The separator is added only once the builder holds a name, so names A and B give
                // "A, B" with no leading comma.
                if (! stringBuilder.toString().isEmpty()) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(alarm.name);
                alarm_ids.add(alarm.alarmId);
            }

            if (! missed_alarms.isEmpty()) {
                // Exactly one missed alarm selects the singular title string; two or more select
                // the plural.
                String title = context.getString((missed_alarms.size() == 1) ? R.string.notification_missed_alarm : R.string.notification_missed_alarms);

                PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "WMT");
                builder.setChannelId("WMT");
                builder.setContentTitle(title);
                builder.setContentText(stringBuilder);
                builder.setContentIntent(pi);
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                builder.setAutoCancel(true);

                builder.setSmallIcon(R.mipmap.ic_notification);
                builder.setTicker(stringBuilder);
                builder.setWhen(System.currentTimeMillis());

                NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // createNotificationChannel is only called on Android 8 and later, where
                // notification channels exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mgr.createNotificationChannel(PermissionHelper.createLocationChannel(context.getResources()));
                }

                // With a fixed notification id, a newer missed-alarm notification replaces an
                // older one still showing instead of stacking.
                mgr.notify(667, builder.build());

                // The ids travel as a long[] copied from the boxed list; LocalBroadcastManager
                // delivers the broadcast only to receivers registered in this app's process.
                Intent intent_missed = new Intent("com.altevo.dorvotix.broadcast_alarm_missed");
                long[] alarm_ids_arr = new long[alarm_ids.size()];
                for (int i = 0; i < alarm_ids.size(); i++) {
                    alarm_ids_arr[i] = alarm_ids.get(i);
                }

                intent_missed.putExtra("com.altevo.dorvotix.alarm_ids", alarm_ids_arr);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent_missed);
            }
            Log.instance.log(5, "AlarmService::checkTimeAlarmMissed finished");

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Without an AlarmManager the missed-alarm handling above has already run, but nothing
            // is scheduled or cancelled.
            if (alarmManager == null) {
                Log.instance.log(2, "AlarmService::rescheduleNextTimeAlarm  - ALARM MANAGER NOT SUPPORTED");
                return;
            }

            Alarm alarm_next = null;
            AlarmInfo alarmInfo_next = null;
            // Minimum search: any due alarm beats the Integer.MAX_VALUE sentinel, and the strict
            // less-than keeps the earlier list entry on ties. Alarms still inside the grace period
            // have negative seconds and win, e.g. -100 beats 60.
            int alarmInfo_next_seconds = Integer.MAX_VALUE;
            for (Alarm alarm : DorvoTixApplication.instance.getAlarms()) {
                boolean isTimeAlarm = alarm instanceof TimeAlarm;
                // Time alarms qualify at type 3 or 5; any other alarm is cast to GeoAlarm and
                // qualifies when it is scheduled and of type 1.
                if (isTimeAlarm ? ((alarm.type == 3) || (alarm.type == 5))
                        : (((GeoAlarm) alarm).scheduled && (alarm.type == 1)))
                {
                    AlarmInfo alarmInfo = TimeAlarm.computeStatus(context, alarm);

                    int alarmInfo_seconds = alarmInfo.secondsToAlarm;
                    if (alarm instanceof TimeAlarm) {
                        // For type 5 time alarms the snooze countdown is compared instead of the
                        // alarm countdown, matching how the trigger time is computed below.
                        if (alarm.type == 5) {
                            alarmInfo_seconds = alarmInfo.secondsToSnooze;
                        }
                    }

                    if (alarmInfo_seconds < alarmInfo_next_seconds) {
                        alarm_next = alarm;
                        alarmInfo_next = alarmInfo;
                        alarmInfo_next_seconds = alarmInfo_seconds;
                    }
                }
            }

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            // The indicator PendingIntent targets AlarmService with its own action. It serves as
            // both the show intent and the operation of the alarm clock entry, and it is cancelled
            // when nothing is due.
            Intent i = new Intent(context, AlarmService.class).setAction("com.altevo.dorvotix.indicator");
            PendingIntent pi_indicator = PendingIntent.getService(context, 0, i, withImmutableFlag(0));

            if (alarm_next != null) {
                if (alarm_next instanceof TimeAlarm) {
                    if ((alarm_next.type == 3) || (alarm_next.type == 5)) {
                        Log.instance.log(4, "AlarmService::rescheduleNextTimeAlarm - next time alarm is " + alarm_next.describeState() + "; due " + alarmInfo_next.formatDue());
                    } else {
                        Log.instance.log(3, "AlarmService::rescheduleNextTimeAlarm - next time alarm is " + alarm_next.describeState() + " (UNKNOWN STATUS); due " + alarmInfo_next.formatDue());
                    }
                } else {
                    Log.instance.log(4, "AlarmService::rescheduleNextTimeAlarm - next scheduled Geo alarm alarm is " + alarm_next.describeState() + "; due " + alarmInfo_next.formatDue());
                }

                // schedule
                Intent intent = new Intent(context, TimeAlarmReceiver.class);
                // Request code 0, the TimeAlarmReceiver component and this action identify the
                // PendingIntent. With FLAG_UPDATE_CURRENT each reschedule updates the alarm id
                // extra of that one intent, so registering it again replaces the previous time
                // alarm.
                intent.setAction("com.altevo.dorvotix.TIME_ALARM");
                intent.putExtra("com.altevo.dorvotix.alarm_id", alarm_next.alarmId);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                        withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));


                // Seconds are multiplied by 1000L so the product is computed as a long; e.g.
                // secondsToAlarm of 90 gives now plus 90000 ms, and a type 5 time alarm uses
                // secondsToSnooze.
                long alarmTime_millis = (alarm_next instanceof TimeAlarm) ? System.currentTimeMillis() + ((alarm_next.type == 5) ? alarmInfo_next.secondsToSnooze : alarmInfo_next.secondsToAlarm) * 1000L
                        : System.currentTimeMillis() + alarmInfo_next.secondsToAlarm * 1000L;

                // The exact while-idle alarm fires the receiver even in Doze; the alarm clock
                // entry for the same time lets the system show the upcoming alarm with the
                // indicator intent.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime_millis, pendingIntent);

                AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(alarmTime_millis, pi_indicator);

                alarmManager.setAlarmClock(alarmClockInfo, pi_indicator);

                // store this alarm_id in preferences
                preferences.edit().putLong(context.getString(R.string.id_scheduled_time_alarm), alarm_next.alarmId).apply();
            } else {
                // no alarm is active - unschedule this one
                long previously_scheduled_alarm_id = preferences.getLong(context.getString(R.string.id_scheduled_time_alarm), -1);
                // The stored id is -1 when nothing was saved or after a cancel, so only a positive
                // id triggers a cancel.
                if (previously_scheduled_alarm_id > 0) {
                    Log.instance.log(4, "AlarmService::rescheduleNextTimeAlarm - scheduled alarm canceled (" + previously_scheduled_alarm_id + ")");

                    // we have to create intent with the same action and extras
                    Intent intent = new Intent(context, TimeAlarmReceiver.class);
                    intent.setAction("com.altevo.dorvotix.TIME_ALARM");
                    intent.putExtra("com.altevo.dorvotix.alarm_id", previously_scheduled_alarm_id);
                    // PendingIntent matching compares component, action and request code, not
                    // extras, so this resolves to the intent registered by the scheduling branch.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, withImmutableFlag(0));
                    alarmManager.cancel(pendingIntent);

                    // Resetting to -1 makes the next run with no due alarm skip this cancel.
                    preferences.edit().putLong(context.getString(R.string.id_scheduled_time_alarm), -1).apply();
                }

                // cancel also pending indicator
                alarmManager.cancel(pi_indicator);
            }
            Log.instance.log(5, "AlarmService::rescheduleNextTimeAlarm finished");
        }

    /**
     * Validates the sub-range from i to i2 (exclusive) of a sequence of size i3; i2 may equal i3,
     * and i may equal i2 for an empty range. (2, 5, 4) throws IndexOutOfBoundsException because
     * toIndex exceeds size, and (3, 2, 5) throws IllegalArgumentException because from is after
     * to.
     */
    public static void checkRangeBounds(int i, int i2, int i3) {
            if (i < 0 || i2 > i3) {
                throw new IndexOutOfBoundsException("fromIndex: " + i + ", toIndex: " + i2 + ", size: " + i3);
            } else if (i > i2) {
                throw new IllegalArgumentException(TextFormatter.join("fromIndex: ", i, " > toIndex: ", i2));
            }
        }

    /**
     * Closes after a block that ended with th. When th is null, a failure from close propagates;
     * otherwise it is attached to th as suppressed so the original error is not masked. A null
     * closeable does nothing.
     */
    public static final void closeQuietly(Closeable closeable, Throwable th) {
            try {
                if (closeable != null) {
                    if (th == null) {
                        closeable.close();
                        return;
                    }
                    try {
                        closeable.close();
                    } catch (Throwable th2) {
                        ExceptionUtils.addSuppressed(th, th2);
                    }
                }
            } catch (Throwable thrown) {
                // Anything escaping, including a checked IOException from close, is rethrown
                // unchanged through sneakyThrow even though no checked exception is declared.
                throw sneakyThrow(thrown);
            }
        }

    /**
     * Requires the future to be done already, otherwise IllegalStateException. get() is retried
     * after each InterruptedException, and the interrupt flag is restored afterwards so the caller
     * still sees it.
     */
    public static void getUninterruptibly(PendingFuture future) throws ExecutionException {
        boolean interrupted = false;
        if (!future.isDone()) {
            throw new IllegalStateException(AdsHelper.lenientFormat("Future was expected to be done: %s", future));
        }
        while (true) {
            try {
                future.get();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            } catch (Throwable th) {
                if (interrupted) {
                    // The interrupt is restored before any other failure, such as
                    // ExecutionException, is rethrown, so it is not lost on the error path either.
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * On Android 7.0 (N) and later FLAG_IMMUTABLE is ORed in, so FLAG_UPDATE_CURRENT becomes
     * FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE; earlier versions get the flags unchanged.
     */
    public static int withImmutableFlag(int flagsIn) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? flagsIn | PendingIntent.FLAG_IMMUTABLE : flagsIn;
    }

    /**
     * Links the completer and the future to each other, then registers a handler on the deferred
     * that forwards its completion into the completer. The tag changes to a descriptive string
     * only after registration succeeds. If registration throws, the exception is set on the
     * future's delegate, so a future is returned either way.
     */
    public static CompleterFuture toListenableFuture(DeferredTask deferred) {
        FutureCompleter completer = new FutureCompleter();
        completer.cancellationFuture = new CancellationFuture();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        completer.tag = TextFormatter.class;
        try {
            CompletionForwarder forwarder = new CompletionForwarder(completer, 0, deferred);
            deferred.addCompletionHandler(true, new CompletionHandler(1, forwarder));
            completer.tag = "Deferred.asListenableFuture";
            return future;
        } catch (Exception e) {
            future.delegate.setException(e);
            return future;
        }
    }

    public static void tintDrawable(Drawable drawableIn, int color) {
        drawableIn.setTint(color);
    }

    public static final NamedKey newName(String featureName) {
        NullCheck.checkParameter(featureName, "name");
        return new NamedKey(featureName);
    }

    public static int resolveAttrResourceId(Context contextIn, int attrIn) {
        // The attribute is resolved against the Animation_Activity style; getResourceId gives -1
        // when it is not defined, and the TypedArray is recycled before the id is returned.
        TypedArray tA = contextIn.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attrIn});
        int resId = tA.getResourceId(0, -1);
        tA.recycle();

        return resId;
    }

    /**
     * Treats lastMax as exclusive and builds a step-1 range, so (2, 5) gives 2..4. At
     * Integer.MIN_VALUE, subtracting 1 would overflow, so EMPTY is returned instead.
     */
    public static IntProgressionRange newIntRange(int first, int lastMax) {
        if (lastMax <= Integer.MIN_VALUE) {
            return IntProgressionRange.EMPTY;
        } else {
            return new IntProgressionRange(first, lastMax - 1, 1);
        }
    }

    /**
     * Converts recursively by runtime type. null gives n_2.c and String gives q_2; Double, Long
     * and Integer are all widened to double inside g_2; Boolean gives e_2; Map and List recurse
     * into their elements. Any other type, even nested inside a map or list, throws
     * IllegalArgumentException.
     */
    public static n_2 toMeasurementValue(Object value) {
        if (value == null) {
            return n_2.c;
        } else if (value instanceof String) {
            return new q_2((String) value);
        } else if (value instanceof Double) {
            return new g_2((Double) value);
        } else if (value instanceof Long) {
            return new g_2(((Long) value).doubleValue());
        } else if (value instanceof Integer) {
            return new g_2(((Integer) value).doubleValue());
        } else if (value instanceof Boolean) {
            return new com.google.android.gms.internal.measurement.e_2((Boolean) value);
        } else if (value instanceof Map) {
            com.google.android.gms.internal.measurement.k_2 e = new com.google.android.gms.internal.measurement.k_2();
            Map<Object, Object> map = (Map<Object, Object>) value;
            for (Object key : map.keySet()) {
                Object mapValue = map.get(key);
                n_2 mapValueResult = toMeasurementValue(mapValue);
                // Entries with a null key are dropped, though their value was already converted;
                // non-String keys are passed to i by toString(), so keys 1 and "1" both use "1".
                if (key != null) {
                    String mapKey = key instanceof String ? (String) key : key.toString();
                    e.i(mapKey, mapValueResult);
                }
            }
            return e;
        } else if (value instanceof List) {
            com.google.android.gms.internal.measurement.d_2 e = new com.google.android.gms.internal.measurement.d_2();
            for (Object listItem : (List)value) {
                n_2 listItemResult = toMeasurementValue(listItem);
                // Items are handled in the list's iteration order, each placed at the index n()
                // returns at that moment.
                e.p(e.n(), listItemResult);
            }
            return e;
        } else {
            throw new IllegalArgumentException("Invalid value type");
        }
    }

    /**
     * Returns true as soon as one compareAndSet succeeds, and false once the field is seen holding
     * a value other than oldValue.
     */
    public static boolean compareAndSetOrRetry(AtomicReferenceFieldUpdater targetFieldUpdater, n0_2 target, Object oldValue, Object newValue) {
        do {
            if (targetFieldUpdater.compareAndSet(target, oldValue, newValue)) {
                return true;
            }
            // retry only while the field still holds the expected value
        } while (targetFieldUpdater.get(target) == oldValue || targetFieldUpdater.get(target) == oldValue);
        return false;
    }

    public static n_2 convertEntity(w3_2 entity) {
        if (entity == null) {
            return n_2.b;
        }

        // Cases use x() minus one, so x() values 2 to 5 select cases 1 to 4 and any other value
        // throws. A scalar case falls back when r(), v() or t() is false; e.g. x() of 3 with v()
        // false gives g_2(null). Case 4 converts child entities recursively and pairs them with
        // q().
        switch (entity.x() - 1) {
            case 1:
                return entity.r() ? new q_2(entity.s()) : n_2.i;
            case 2:
                return entity.v() ? new g_2(entity.w()) : new g_2(null);
            case 3:
                com.google.android.gms.internal.measurement.e_2 booleanValue = entity.t() ? new com.google.android.gms.internal.measurement.e_2(entity.u()) : new com.google.android.gms.internal.measurement.e_2(null);
                return booleanValue;
            case 4:
                ArrayList<n_2> items = new ArrayList<>();
                for (w3_2 item : (List<w3_2>) entity.p()) {
                    items.add(convertEntity(item));
                }
                o_2 listValue = new o_2(entity.q(), items);
                return listValue;
        }
        throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it never fails and the original throwable is thrown as is;
        // the RuntimeException return type only lets callers write throw sneakyThrow(x).
        throw (T) thrown;
    }
}
