// Stand-in for a short-named Guava AbstractFuture (only its type is named).
package com.google.android.gms.internal.play_billing;

public class a4_2 {
}
