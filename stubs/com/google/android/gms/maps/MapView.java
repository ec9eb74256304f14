// Stand-in for Google Maps' MapView: a plain frame whose map is the in-process InProcessMaps fake.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.s3_2;

import com.google.android.gms.maps.internal.InProcessMaps;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;

import app.mapview.MapReadyCallback;
import app.util.AppUtils;
import mapdelegate.ParcelUtils;
import mapinternal.MapViewDelegateProxy;
import mapsdelegates.CameraFactoryDelegate;
import maplifecycle.DeferredLifecycle;
import maptasks.LifecycleTask;

public class MapView extends FrameLayout {
    public final DeferredLifecycle p = new DeferredLifecycle();

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** onCreate: creates the map view delegate, then runs the queued work. */
    public final void a(Bundle savedInstanceState) {
        if (AppUtils.cameraUpdateFactory == null)
            AppUtils.cameraUpdateFactory = new CameraFactoryDelegate(new InProcessMaps.CameraFactory());
        // The map delegate here is always the in-process MapViewService, never one loaded from
        // Google Play services as Google's MapView does.
        MapViewDelegateProxy proxy = new MapViewDelegateProxy(new InProcessMaps.MapViewService(getContext()));
        try {
            Parcel data = proxy.H();
            ParcelUtils.writeParcelable(data, savedInstanceState == null ? null : savedInstanceState.getBundle("map_state"));
            proxy.I(data, 2);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        s3_2 delegate = new s3_2(proxy);
        p.delegate = delegate;
        for (Object callback : (ArrayList) p.pendingCallbacks)
            delegate.v((MapReadyCallback) callback);
        ((ArrayList) p.pendingCallbacks).clear();
        for (LifecycleTask task : p.pendingTasks)
            task.run();
        p.pendingTasks.clear();
    }
}
