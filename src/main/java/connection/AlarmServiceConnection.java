/*
 * Mirrors the binding of AlarmService into the BaseActivity given at construction. A connect
 * stores the service taken from the AlarmBinder and sets serviceBound, and a disconnect clears
 * both, so activity code checks serviceBound or null before using alarmService.
 */
package connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.dorvotix.ui.BaseActivity;

/** Keeps the activity's alarmService and serviceBound in step with the binding. */
public final class AlarmServiceConnection implements ServiceConnection {
    public final int kind;
    public final BaseActivity activity;

    public AlarmServiceConnection(int kind, BaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for the local AlarmBinder; any other binder type throws
        // ClassCastException here.
        activity.alarmService = ((AlarmBinder) binder).service;
        activity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.alarmService = null;
        activity.serviceBound = false;
    }
}
