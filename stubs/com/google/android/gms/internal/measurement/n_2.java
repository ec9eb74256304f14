// Stand-in for a short-named value class of the measurement library (only dead helpers use it).
package com.google.android.gms.internal.measurement;

/** A script value: number b(), string j(), boolean a(). */
public abstract class n_2 {
    public static final n_2 b = new r_2();
    public static final n_2 c = new l_2();
    public static final n_2 i = new q_2("undefined");

    public Double b() {
        return Double.NaN;
    }

    public String j() {
        return "undefined";
    }

    public Boolean a() {
        return Boolean.FALSE;
    }
}
