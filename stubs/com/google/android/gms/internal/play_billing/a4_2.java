// Stand-in for an obfuscated Guava AbstractFuture merged into the tree (only its type is named).
package com.google.android.gms.internal.play_billing;

public class a4_2 {
}
