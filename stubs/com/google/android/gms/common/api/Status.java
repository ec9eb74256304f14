// Stand-in for Google Play services' Status: p is the status code, r the resolution.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    public final int p;
    public final PendingIntent r;

    public Status(int p, PendingIntent r) {
        this.p = p;
        this.r = r;
    }
}
