// Stand-in for a short-named measurement script context (named in emoji2's package), used by a dead AdsHelper helper.
package androidx.emoji2.text;

import com.google.android.gms.internal.measurement.n_2;

import java.util.HashMap;
import java.util.Map;

public class y_2 {
    public final Map<String, n_2> values = new HashMap<>();

    public n_2 x(String name) {
        n_2 value = values.get(name);
        return value == null ? n_2.b : value;
    }

    public void v(String name, n_2 value) {
        values.put(name, value);
    }
}
