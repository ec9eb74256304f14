package app.dorvotix.ui;

/** Told the outcome of a location permission request. */
public interface LocationPermissionCallback {
    void onPermissionResult(boolean granted);
}
