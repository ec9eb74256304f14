// Stand-in for the Maps SDK's CameraUpdate: holds the wrapped remote camera update.
package common;

import wrapper.RemoteObject;

public final class MapCameraUpdate {
    public final RemoteObject delegate;

    public MapCameraUpdate(RemoteObject delegate, int type) {
        this.delegate = delegate;
    }
}
