// Stand-in for Google Maps' IGoogleMapDelegate proxy.
package mapsdelegates;

import android.os.IBinder;

import mapinternal.MapDelegateProxy;

public final class MapDelegate extends MapDelegateProxy {
    public MapDelegate(IBinder remote, String descriptor, int kind) { super(remote, descriptor, kind); }
}
