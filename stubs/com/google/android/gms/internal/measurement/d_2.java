// Stand-in for a short-named value class of the measurement library (only dead helpers use it).
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

/** An array value. */
public final class d_2 extends n_2 {
    public final List<n_2> p = new ArrayList<>();

    public int n() {
        return p.size();
    }

    public n_2 o(int index) {
        return index < p.size() ? p.get(index) : n_2.b;
    }

    public void p(int index, n_2 value) {
        while (p.size() <= index) {
            p.add(n_2.b);
        }
        p.set(index, value);
    }
}
