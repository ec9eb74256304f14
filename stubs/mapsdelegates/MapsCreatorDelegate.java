// Stand-in for Google Maps' ICreator proxy: hands out the maps factory delegates.
package mapsdelegates;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.x_2;

import ipc.BitmapFactoryDelegate;

public final class MapsCreatorDelegate extends x_2 {
    public MapsCreatorDelegate(IBinder remote) { super(remote, "com.google.android.gms.maps.internal.ICreator", 5); }

    public CameraFactoryDelegate getCameraFactoryDelegate() throws RemoteException {
        Parcel reply = d(H(), 4);
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder == null ? null : new CameraFactoryDelegate(binder);
    }

    public BitmapFactoryDelegate getBitmapFactoryDelegate() throws RemoteException {
        Parcel reply = d(H(), 5);
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder == null ? null : new BitmapFactoryDelegate(binder);
    }
}
