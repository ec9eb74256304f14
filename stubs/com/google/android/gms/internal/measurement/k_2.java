// Stand-in for a short-named value class of the measurement library (only dead helpers use it).
package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/** An object value: named members. */
public final class k_2 extends n_2 {
    public final Map<String, n_2> p = new HashMap<>();

    public n_2 d(String key) {
        n_2 value = p.get(key);
        return value == null ? n_2.b : value;
    }

    public void i(String key, n_2 value) {
        p.put(key, value);
    }
}
