// Stand-in for a short-named value class of the measurement library (only dead helpers use it).
package com.google.android.gms.internal.measurement;

/** A string value. */
public final class q_2 extends n_2 {
    public final String p;

    public q_2(String value) {
        p = value;
    }

    @Override
    public String j() {
        return p;
    }

    @Override
    public Boolean a() {
        return !p.isEmpty();
    }
}
