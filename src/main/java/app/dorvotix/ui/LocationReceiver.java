/*
 * Receives location broadcasts and copies the carried Location into both static location fields of
 * the application class. Broadcasts without that extra are ignored.
 */
package app.dorvotix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.altevo.dorvotix.DorvoTixApplication;

public final class LocationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Location location = intent.getParcelableExtra("com.altevo.dorvotix.location");
        if (location != null) {
            // Both fields end up referring to the same Location object.
            DorvoTixApplication.previousLocation = location;
            DorvoTixApplication.lastLocation = location;
        }
    }
}
