// Stand-in for Play Billing's shaded Guava empty ImmutableList.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class w_2 {
    public static final List t = Collections.emptyList();
}
