// Stand-in for a Play Billing internal (shaded Guava helper) that the app code names.
package com.google.android.gms.internal.play_billing;

public final class q_2 {
}
