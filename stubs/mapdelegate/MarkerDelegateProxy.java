// Stand-in for Google Maps' IMarkerDelegate proxy.
package mapdelegate;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

public final class MarkerDelegateProxy extends x_2 implements MarkerDelegate {
    public MarkerDelegateProxy(IBinder remote, String descriptor, int kind) { super(remote, descriptor, kind); }
}
