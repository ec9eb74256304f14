// Stand-in for Google Play services' ObjectWrapper: a binder carrying a local object.
package dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public final class WrappedObject extends Binder implements IInterface {
    public final Object value;

    public WrappedObject(Object value) { this.value = value; }

    @Override public IBinder asBinder() { return this; }
}
