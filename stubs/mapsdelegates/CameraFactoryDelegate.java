// Stand-in for Google Maps' ICameraUpdateFactoryDelegate proxy as the creator hands it out.
package mapsdelegates;

import android.os.IBinder;

import maps.CameraUpdateFactoryProxy;

public final class CameraFactoryDelegate extends CameraUpdateFactoryProxy {
    public CameraFactoryDelegate(IBinder remote) { super(remote); }
}
