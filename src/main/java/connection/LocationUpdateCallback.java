/*
 * Feeds fused location updates into AlarmService. Each delivered result marks the status as
 * receiving and passes the newest fix on, while availability changes only flip the status between
 * receiving and none.
 */
package connection;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.altevo.dorvotix.service.AlarmService;

/** Feeds each location fix to AlarmService and keeps its location status (1 none, 2 receiving). */
public final class LocationUpdateCallback extends LocationCallback {
    public final AlarmService service;

    public LocationUpdateCallback(AlarmService service) {
        this.service = service;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        service.locationStatus = 2;
        // getLastLocation is the newest fix of the batch and is sent with true, while LaunchTask's
        // watchdog sends null with false when the fix is stale.
        service.onNewLocation(result.getLastLocation(), true);
    }

    @Override
    public void onLocationAvailability(LocationAvailability availability) {
        service.locationStatus = availability.isLocationAvailable() ? 2 : 1;
    }
}
