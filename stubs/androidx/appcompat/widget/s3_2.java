// Stand-in for Google Maps' MapView lifecycle delegate (MapView.zzb; not an androidx class despite the tree's package).
package androidx.appcompat.widget;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.mapview.MapReadyCallback;
import app.mapview.OnMapReadyStub;
import ipc.ParcelCodec;
import mapinternal.MapViewDelegateProxy;

public final class s3_2 {
    /** The map view delegate. */
    public final Object r;

    public s3_2(MapViewDelegateProxy r) { this.r = r; }

    /** getMapAsync: the callback is told once the map is ready. */
    public final void v(MapReadyCallback callback) {
        MapViewDelegateProxy proxy = (MapViewDelegateProxy) r;
        try {
            Parcel data = proxy.H();
            ParcelCodec.writeStrongInterface(data, new OnMapReadyStub(callback));
            proxy.I(data, 9);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
