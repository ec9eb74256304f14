// Stand-in for Google Play services' binder stub base: an in-process callback binder.
package com.google.android.gms.internal.play_billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class d_2 extends Binder implements IInterface {
    public d_2(String descriptor, int kind) {
        attachInterface(this, descriptor);
    }

    @Override public IBinder asBinder() { return this; }

    /** Handles one call; the data parcel is positioned after the interface token. */
    public abstract boolean I(int code, Parcel data, Parcel reply) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION)
            return super.onTransact(code, data, reply, flags);
        data.enforceInterface(getInterfaceDescriptor());
        return I(code, data, reply);
    }
}
