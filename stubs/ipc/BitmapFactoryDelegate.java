// Stand-in for Google Maps' IBitmapDescriptorFactoryDelegate proxy.
package ipc;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

public final class BitmapFactoryDelegate extends x_2 {
    public BitmapFactoryDelegate(IBinder remote) { super(remote, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 5); }
}
