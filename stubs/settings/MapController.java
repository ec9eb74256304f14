// Stand-in for Google Maps' GoogleMap as the tree names it: forwards each call to the map delegate.
package settings;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import common.MapCameraUpdate;
import mapinternal.MapDelegateProxy;

public class MapController {
    public final MapDelegateProxy delegate;
    /** The cached UI settings wrapper. */
    public Object uiSettings;

    /**
     * A null delegate is accepted here, while GoogleMap's constructor rejects it.
     */
    public MapController(MapDelegateProxy delegate) { this.delegate = delegate; }

    public final CameraPosition getCameraPosition() {
        try {
            Parcel reply = delegate.d(delegate.H(), 1);
            CameraPosition position = reply.readInt() == 0 ? null : CameraPosition.CREATOR.createFromParcel(reply);
            reply.recycle();
            return position;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * A null update fails only when it is dereferenced, whereas GoogleMap.moveCamera first checks
     * it with its own message.
     */
    public final void moveCamera(MapCameraUpdate update) {
        try {
            Parcel data = delegate.H();
            data.writeStrongBinder(update.delegate.asBinder());
            delegate.I(data, 4);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final int getMapType() {
        try {
            Parcel reply = delegate.d(delegate.H(), 15);
            int type = reply.readInt();
            reply.recycle();
            return type;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setMapType(int type) { sendInt(16, type); }

    public final void setMyLocationEnabled(boolean enabled) { sendInt(22, enabled ? 1 : 0); }

    private void sendInt(int code, int value) {
        try {
            Parcel data = delegate.H();
            data.writeInt(value);
            delegate.I(data, code);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
