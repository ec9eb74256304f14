// Stand-in for a short-named value class of the measurement library (only dead helpers use it).
package com.google.android.gms.internal.measurement;

/** The undefined value. */
public final class r_2 extends n_2 {
}
