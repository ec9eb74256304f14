// Stand-in for Google Play services internals: a ServiceConnection that ConnectionTracker does not track.
package base;

import android.content.ServiceConnection;

public interface UntrackedServiceConnection extends ServiceConnection {
}
