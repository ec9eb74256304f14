// Stand-in for Google Maps' bundle helper (zzcb): copies the map view's own state entry between bundles.
package mapinternal;

import android.os.Bundle;

public final class BundleUtils {
    public static final String KEY = "map_state";

    public static void copyInto(Bundle source, Bundle target) {
        if (source != null && target != null && source.containsKey(KEY))
            target.putBundle(KEY, source.getBundle(KEY));
    }
}
