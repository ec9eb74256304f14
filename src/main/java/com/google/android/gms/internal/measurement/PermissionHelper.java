package com.google.android.gms.internal.measurement;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.altevo.dorvotix.R;

/**
 * Permission checks and the app's "WMT" notification channel.
 */
public final class PermissionHelper {
    /** Set while a permission request (or its explanation) is in progress. */
    public static boolean requestInProgress = false;

    /** The ongoing ringing alarm channel, created once by RingerService. */
    public static NotificationChannel ongoingAlarmChannel;

    /** The "WMT" channel for status and missed-alarm notifications. */
    public static NotificationChannel createLocationChannel(Resources resources) {
        // This only builds the channel; it takes effect once passed to
        // NotificationManager.createNotificationChannel. Users' settings belong to the id "WMT",
        // so a changed id makes a new channel.
        return new NotificationChannel("WMT", resources.getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** Background location: its own permission from API 29, before that any location permission. */
    public static boolean hasBackgroundLocationPermission(Context context) {
        // From API 29 the foreground location permission alone does not allow background access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        // Before API 29 any foreground location grant also covers the background.
        return hasLocationPermission(context);
    }

    /** Fine or coarse location. */
    public static boolean hasLocationPermission(Context context) {
        // Coarse location alone is enough.
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Posting notifications: its own permission from API 33, granted before. */
    public static boolean hasNotificationPermission(Context context) {
        // Always true below API 33, where posting needs no runtime permission.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || granted(context, Manifest.permission.POST_NOTIFICATIONS);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
