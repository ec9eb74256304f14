// Stand-in for Play Billing's shaded Guava ImmutableList helpers.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class s_2 {
    public static final q_2 q = new q_2();

    /** Immutable copy of the list. */
    public static List k(List list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
