// Stand-in for Google Maps' IGoogleMapDelegate proxy base.
package mapinternal;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

public class MapDelegateProxy extends x_2 {
    public MapDelegateProxy(IBinder remote, String descriptor, int kind) { super(remote, descriptor, kind); }
}
