// Stand-in for a short-named value class of the measurement library (only dead helpers use it).
package com.google.android.gms.internal.measurement;

import java.util.List;

/** A named list of values. */
public final class o_2 extends n_2 {
    public final String p;
    public final List<n_2> q;

    public o_2(String name, List<n_2> values) {
        p = name;
        q = values;
    }
}
