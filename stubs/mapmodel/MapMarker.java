// Stand-in for Google Maps' Marker as the tree names it: reads its title and snippet from the delegate.
package mapmodel;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import mapdelegate.MarkerDelegate;

public class MapMarker {
    public final MarkerDelegate delegate;

    public MapMarker(MarkerDelegate delegate) { this.delegate = delegate; }

    public final String getTitle() { return readString(6); }

    public final String getSnippet() { return readString(8); }

    private String readString(int code) {
        try {
            x_2 proxy = (x_2) delegate;
            Parcel reply = proxy.d(proxy.H(), code);
            String value = reply.readString();
            reply.recycle();
            return value;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
