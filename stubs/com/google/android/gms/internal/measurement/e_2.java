// Stand-in for a short-named value class of the measurement library (only dead helpers use it).
package com.google.android.gms.internal.measurement;

/** A boolean value; null stands for false. */
public final class e_2 extends n_2 {
    public final boolean p;

    public e_2(Boolean value) {
        p = value != null && value;
    }

    @Override
    public Boolean a() {
        return p;
    }

    @Override
    public Double b() {
        return p ? 1.0 : 0.0;
    }

    @Override
    public String j() {
        return Boolean.toString(p);
    }
}
