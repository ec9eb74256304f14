// Stand-in for the Play services binder proxy base class (an internal of the Maps SDK).
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class x_2 implements IInterface {
    public final IBinder a;
    public final String b;
    /** Which delegate this proxy talks to (kept as given). */
    public final int c;

    public x_2(IBinder remote, String descriptor, int kind) {
        a = remote;
        b = descriptor;
        c = kind;
    }

    @Override
    public IBinder asBinder() {
        return a;
    }

    /** A request parcel that starts with the interface token. */
    public final Parcel H() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(b);
        return data;
    }

    /** Sends the call and returns the reply; the request is recycled. */
    public final Parcel d(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            a.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /** Sends a call without a result. */
    public final void I(Parcel data, int code) throws RemoteException {
        d(data, code).recycle();
    }
}
