package callbacks;

import android.location.Location;

import com.altevo.dorvotix.DorvoTixApplication;

import app.alarm.GeoAlarm;
import app.alarm.setup.GeoAlarmSetupFragment;
import app.dorvotix.ui.LocationPermissionCallback;
import app.util.AppUtils;

/**
 * Work that waits for a permission answer. Kind 2 finishes the geo editor's map once location
 * permission is settled: the own position is shown when granted, then the alarm's marker and
 * circle are drawn and the camera goes to the stored view, the alarm or the last fix. Kind 4 only
 * carries its value (a library-version component factory).
 */
public final class ActionCallback implements LocationPermissionCallback {
    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        // Only kind 2 acts on the answer.
        if (kind != 2)
            return;
        GeoAlarmSetupFragment fragment = (GeoAlarmSetupFragment) target;
        // The answer can arrive after the map or the fragment's context is gone. Nothing is drawn
        // then.
        if (fragment.googleMap == null || fragment.getContext() == null)
            return;
        // A denial still draws the alarm and moves the camera; only the own position is left off.
        if (granted)
            fragment.googleMap.setMyLocationEnabled(true);
        GeoAlarm alarm = (GeoAlarm) fragment.alarm;
        if (alarm.hasPerimeter())
            fragment.showLocationOnMap(alarm.position, alarm.name, alarm.description, 0);
        Location last = DorvoTixApplication.lastLocation;
        // Order of preference is the stored view, then the alarm's position at zoom 13, then the
        // last fix at 13; with none of these the camera stays. Double.MIN_VALUE is the smallest
        // positive double and is only compared here as a marker.
        if (alarm.mapZoom > 0 && alarm.mapPosition.latitude != Double.MIN_VALUE)
            fragment.googleMap.moveCamera(AppUtils.newLatLngZoom(alarm.mapPosition, alarm.mapZoom));
        else if (alarm.hasPerimeter())
            fragment.googleMap.moveCamera(AppUtils.newLatLngZoom(alarm.position, 13));
        else if (last != null)
            fragment.googleMap.moveCamera(AppUtils.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(last.getLatitude(), last.getLongitude()), 13));
    }
}
