// Stand-in for a short-named value class of the measurement library (only dead helpers use it).
package com.google.android.gms.internal.measurement;

import java.util.HashMap;

/** A script command; A0 maps command ids to commands (none are registered here). */
public final class w_2 {
    public static final HashMap<Integer, w_2> A0 = new HashMap<>();
}
