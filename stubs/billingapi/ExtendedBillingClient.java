// Stand-in for the Play Billing client variant built when an alternative billing listener is set.
package billingapi;

import android.content.Context;

import androidx.emoji2.text.g_2;

import app.billing.BillingManager;

public class ExtendedBillingClient extends PlayBillingClient {
    public ExtendedBillingClient(PendingPurchasesOptions options, Context context, BillingManager listener, g_2 builder) {
        super(options, context, listener, builder);
    }

    public ExtendedBillingClient(PendingPurchasesOptions options, Context context, g_2 builder) {
        super(options, context, builder);
    }
}
