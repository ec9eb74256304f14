// Stand-in for Google Maps' IMarkerDelegate interface.
package mapdelegate;

import android.os.IInterface;

public interface MarkerDelegate extends IInterface {
}
