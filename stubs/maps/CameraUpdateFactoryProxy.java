// Stand-in for the Maps SDK's ICameraUpdateFactoryDelegate proxy.
package maps;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

public class CameraUpdateFactoryProxy extends x_2 {
    public CameraUpdateFactoryProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 5);
    }
}
