// Stand-in for Play Billing's BillingClient.Builder (under the short name the app code uses).
package androidx.emoji2.text;

import android.content.Context;

public final class g_2 {
    public final Context context;
    /** Pending purchases options. */
    public Object a;
    /** Purchases updated listener. */
    public Object b;

    public g_2(Context context) {
        this.context = context;
    }

    /** Whether an alternative billing listener was set; this stand-in never has one. */
    public boolean b() {
        return false;
    }
}
