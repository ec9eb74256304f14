// Stand-in for a short-named value class of the measurement library (only dead helpers use it).
package com.google.android.gms.internal.measurement;

/** A number value; null stands for NaN. */
public final class g_2 extends n_2 {
    public final Double p;

    public g_2(Double value) {
        p = value == null ? Double.NaN : value;
    }

    @Override
    public Double b() {
        return p;
    }

    @Override
    public String j() {
        return p.toString();
    }
}
