// Stand-in for Google Maps' IMapViewDelegate proxy.
package mapinternal;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

public final class MapViewDelegateProxy extends x_2 {
    public MapViewDelegateProxy(IBinder remote) { super(remote, "com.google.android.gms.maps.internal.IMapViewDelegate", 5); }
}
