// Stand-in for Google Play services' DeferredLifecycleHelper tasks: kind 0 starts, kind 1 resumes the map view.
package maptasks;

import android.os.RemoteException;

import androidx.appcompat.widget.s3_2;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import maplifecycle.DeferredLifecycle;
import mapinternal.MapViewDelegateProxy;

public final class LifecycleTask {
    public final DeferredLifecycle lifecycle;
    public final int kind;
    /** The lifecycle state this task brings the view to (4 started, 5 resumed). */
    public final int state;

    public LifecycleTask(DeferredLifecycle lifecycle, int kind) {
        this.lifecycle = lifecycle;
        this.kind = kind;
        this.state = kind == 0 ? 4 : 5;
    }

    public final void run() {
        MapViewDelegateProxy proxy = (MapViewDelegateProxy) ((s3_2) lifecycle.delegate).r;
        try {
            proxy.I(proxy.H(), kind == 0 ? 12 : 3);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
