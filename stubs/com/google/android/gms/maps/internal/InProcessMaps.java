// Stand-in for the Google Maps service and renderer: small in-process binders that keep the map's markers, circles, map type, camera and click listener.
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import mapmodel.CircleSettings;
import mapmodel.MarkerSettings;
import style.StyleOptions;

/** Tests reach the map last shown through {@link #lastMap}; {@link Map#tap} clicks it. */
public final class InProcessMaps {
    public static Map lastMap;

    /** A binder answering the calls of one maps interface; each call starts with its token. */
    abstract static class Service extends Binder {
        final String descriptor;

        Service(String descriptor) { this.descriptor = descriptor; }

        @Override
        protected final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code > IBinder.LAST_CALL_TRANSACTION)
                return super.onTransact(code, data, reply, flags);
            data.enforceInterface(descriptor);
            reply.writeNoException();
            return call(code, data, reply);
        }

        abstract boolean call(int code, Parcel data, Parcel reply) throws RemoteException;
    }

    static void callBack(IBinder target, int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            target.transact(code, data, reply, 0);
            reply.setDataPosition(0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** IMapViewDelegate: the map view's lifecycle and getMapAsync. */
    public static final class MapViewService extends Service {
        public final Map map = new Map();
        /** The last lifecycle call: created, started, resumed, paused, stopped, destroyed. */
        public String state = "new";

        public MapViewService(Context context) { super("com.google.android.gms.maps.internal.IMapViewDelegate"); }

        @Override boolean call(int code, Parcel data, Parcel reply) throws RemoteException {
            switch (code) {
                case 2: // onCreate
                    Bundle saved = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    if (saved != null && saved.containsKey("lat"))
                        map.camera = new CameraPosition(new LatLng(saved.getDouble("lat"), saved.getDouble("lng")), saved.getFloat("zoom"));
                    state = "created";
                    lastMap = map;
                    return true;
                case 3: state = "resumed"; return true;
                case 4: state = "paused"; return true;
                case 5: state = "destroyed"; return true;
                case 6: return true; // onLowMemory
                case 7: { // onSaveInstanceState
                    Bundle out = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
                    Bundle own = new Bundle();
                    own.putDouble("lat", map.camera.target.latitude);
                    own.putDouble("lng", map.camera.target.longitude);
                    own.putFloat("zoom", map.camera.zoom);
                    out.putBundle("map_state", own);
                    reply.writeInt(1);
                    out.writeToParcel(reply, 0);
                    return true;
                }
                case 9: { // getMapAsync: answered from the main loop, as the real map view does
                    IBinder callback = data.readStrongBinder();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Parcel request = Parcel.obtain();
                        request.writeInterfaceToken("com.google.android.gms.maps.internal.IOnMapReadyCallback");
                        request.writeStrongBinder(map);
                        try {
                            callBack(callback, 1, request);
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                    });
                    return true;
                }
                case 12: state = "started"; return true;
                case 13: state = "stopped"; return true;
                default: return false;
            }
        }
    }

    /** IGoogleMapDelegate. */
    public static final class Map extends Service {
        public final List<Marker> markers = new ArrayList<>();
        public final List<Circle> circles = new ArrayList<>();
        public final UiSettings uiSettings = new UiSettings();
        public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0f);
        public int mapType = 1;
        public boolean myLocationEnabled;
        public String style;
        public IBinder clickListener;

        Map() { super("com.google.android.gms.maps.internal.IGoogleMapDelegate"); }

        /** Clicks the map at the given point, as a user's tap would. */
        public void tap(LatLng point) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken("com.google.android.gms.maps.internal.IOnMapClickListener");
            data.writeInt(1);
            point.writeToParcel(data, 0);
            callBack(clickListener, 1, data);
        }

        @Override boolean call(int code, Parcel data, Parcel reply) {
            switch (code) {
                case 1: reply.writeInt(1); camera.writeToParcel(reply, 0); return true; // getCameraPosition
                case 4: { // moveCamera
                    IBinder update = data.readStrongBinder();
                    // Only updates built by CameraFactory move the camera; any other binder is
                    // ignored.
                    if (update instanceof CameraUpdate)
                        camera = ((CameraUpdate) update).position;
                    return true;
                }
                case 11: { // addMarker
                    // Only the position of the options is kept, so title and snippet stay null
                    // until set through codes 5 and 7, unlike Google Maps, which takes them from
                    // the marker options.
                    Marker marker = new Marker(this, data.readInt() != 0 ? MarkerSettings.CREATOR.createFromParcel(data).position : null);
                    markers.add(marker);
                    reply.writeStrongBinder(marker);
                    return true;
                }
                case 15: reply.writeInt(mapType); return true;
                case 16: mapType = data.readInt(); return true;
                // Only the flag is stored: no location layer is shown and no location permission
                // is checked, whereas Google Maps throws SecurityException without one.
                case 22: myLocationEnabled = data.readInt() != 0; return true;
                case 25: reply.writeStrongBinder(uiSettings); return true;
                case 28: clickListener = data.readStrongBinder(); return true;
                case 35: { // addCircle
                    Circle circle = new Circle(this, data.readInt() != 0 ? CircleSettings.CREATOR.createFromParcel(data) : new CircleSettings());
                    circles.add(circle);
                    reply.writeStrongBinder(circle);
                    return true;
                }
                case 91: // setMapStyle
                    // Always replies true (1) and keeps the JSON unparsed, whereas Google Maps
                    // returns false for a style it can't parse.
                    style = data.readInt() != 0 ? StyleOptions.CREATOR.createFromParcel(data).json : null;
                    reply.writeInt(1);
                    return true;
                // Any other map call makes onTransact return false, so map features outside these
                // codes are not served here, unlike the real map delegate.
                default: return false;
            }
        }
    }

    /** IMarkerDelegate. */
    public static final class Marker extends Service {
        final Map map;
        public final LatLng position;
        public String title, snippet;
        public boolean infoWindowShown;

        Marker(Map map, LatLng position) {
            super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
            this.map = map;
            this.position = position;
        }

        @Override boolean call(int code, Parcel data, Parcel reply) {
            switch (code) {
                case 1: map.markers.remove(this); return true;
                case 5: title = data.readString(); return true;
                case 6: reply.writeString(title); return true;
                case 7: snippet = data.readString(); return true;
                case 8: reply.writeString(snippet); return true;
                // Showing the info window only sets this flag; nothing is drawn, and no code here
                // sets it back to false.
                case 11: infoWindowShown = true; return true;
                default: return false;
            }
        }
    }

    /** ICircleDelegate. */
    public static final class Circle extends Service {
        final Map map;
        public final LatLng center;
        public double radius;
        public int strokeColor, fillColor;

        Circle(Map map, CircleSettings options) {
            super("com.google.android.gms.maps.model.internal.ICircleDelegate");
            this.map = map;
            center = options.center;
            radius = options.radius;
            strokeColor = options.strokeColor;
            fillColor = options.fillColor;
        }

        @Override boolean call(int code, Parcel data, Parcel reply) {
            switch (code) {
                case 1: map.circles.remove(this); return true;
                case 5: radius = data.readDouble(); return true;
                case 9: strokeColor = data.readInt(); return true;
                case 11: fillColor = data.readInt(); return true;
                default: return false;
            }
        }
    }

    /** IUiSettingsDelegate. */
    public static final class UiSettings extends Service {
        public boolean zoomControlsEnabled;

        UiSettings() { super("com.google.android.gms.maps.internal.IUiSettingsDelegate"); }

        @Override boolean call(int code, Parcel data, Parcel reply) {
            if (code != 1)
                return false;
            // Only zoom controls (code 1) are held; every other UI settings call returns false.
            zoomControlsEnabled = data.readInt() != 0;
            return true;
        }
    }

    /** ICameraUpdateFactoryDelegate: only newLatLngZoom (code 9). */
    public static final class CameraFactory extends Service {
        public CameraFactory() { super("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate"); }

        @Override boolean call(int code, Parcel data, Parcel reply) {
            if (code != 9)
                return false;
            LatLng target = data.readInt() != 0 ? LatLng.CREATOR.createFromParcel(data) : null;
            reply.writeStrongBinder(new CameraUpdate(new CameraPosition(target, data.readFloat())));
            return true;
        }
    }

    /** The object a camera update wraps. */
    public static final class CameraUpdate extends Binder {
        public final CameraPosition position;

        CameraUpdate(CameraPosition position) { this.position = position; }
    }
}
