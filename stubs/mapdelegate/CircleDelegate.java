// Stand-in for Google Maps' ICircleDelegate interface.
package mapdelegate;

import android.os.IInterface;

public interface CircleDelegate extends IInterface {
}
