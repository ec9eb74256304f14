// Stand-in for a short-named value class of the measurement library (only dead helpers use it).
package com.google.android.gms.internal.measurement;

import java.util.List;

/** A stored entity: kind x() (2 string, 3 number, 4 boolean, 5 list) and its optional value. */
public abstract class w3_2 {
    public abstract int x();
    public abstract boolean r();
    public abstract String s();
    public abstract boolean v();
    public abstract Double w();
    public abstract boolean t();
    public abstract Boolean u();
    public abstract List<w3_2> p();
    public abstract String q();
}
