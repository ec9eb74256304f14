package com.google.android.gms.internal.measurement;

import java.text.Collator;

/** Options shared by the geo editor: a flag and the lazily made collator for place names. */
public final class n4_2 {
    public boolean a;
    public Collator b;
}
