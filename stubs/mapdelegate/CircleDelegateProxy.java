// Stand-in for Google Maps' ICircleDelegate proxy.
package mapdelegate;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

public final class CircleDelegateProxy extends x_2 implements CircleDelegate {
    public CircleDelegateProxy(IBinder remote, String descriptor, int kind) { super(remote, descriptor, kind); }
}
