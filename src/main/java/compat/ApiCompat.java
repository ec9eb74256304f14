/*
 * Gathers the receiver, foreground-service, alarm-channel and audio-focus calls into static
 * helpers. The private constructor keeps the class from being created.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import androidx.core.content.ContextCompat;

/** Calls that exist only on newer API levels, kept out of the callers' classes. */
public final class ApiCompat {
    private ApiCompat() {}

    /** Registers a receiver that only this app's broadcasts reach. */
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static void startForegroundServiceCompat(Context context, Intent intent) {
        // On API 26 and later, a service started this way must call startForeground soon after it
        // starts.
        ContextCompat.startForegroundService(context, intent);
    }

    public static NotificationChannel newOngoingAlarmChannel(String name) {
        // The id "WMT Ringing Alarm" keeps this channel apart from the "WMT" status channel. High
        // importance lets its notifications make sound and pop up.
        return new NotificationChannel("WMT Ringing Alarm", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static AudioFocusRequest.Builder newAudioFocusBuilder() {
        // Requests short-lived focus. The caller builds the request, and must later pass that same
        // request object to abandonAudioFocusCompat.
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static void abandonAudioFocusCompat(AudioManager audioManager, AudioFocusRequest request) {
        audioManager.abandonAudioFocusRequest(request);
    }
}
