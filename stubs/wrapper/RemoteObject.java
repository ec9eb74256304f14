// Stand-in for Play services' IObjectWrapper (an object passed through a binder).
package wrapper;

import android.os.IInterface;

public interface RemoteObject extends IInterface {
}
