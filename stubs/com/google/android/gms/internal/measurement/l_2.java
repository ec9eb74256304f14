// Stand-in for a short-named value class of the measurement library (only dead helpers use it).
package com.google.android.gms.internal.measurement;

/** The null value. */
public final class l_2 extends n_2 {
    @Override
    public Double b() {
        return 0.0;
    }

    @Override
    public String j() {
        return "null";
    }
}
