/*
 * Forwards the store's answer to a purchases query, both the outcome and the purchase list,
 * unchanged to the manager's handlePurchases.
 */
package callbacks;

import android.content.Context;

import java.util.List;

import app.billing.BillingManager;
import billingapi.BillingOutcome;

/**
 * Passes the store's answer to a purchases query on to the manager.
 */
public final class PurchasesCallback {
    /**
     * The manager that receives every result this callback is given.
     */
    public final BillingManager manager;
    public final int type;
    public final Context context;

    public PurchasesCallback(BillingManager manager, int type, Context context) {
        this.manager = manager;
        this.type = type;
        this.context = context;
    }

    public void onPurchasesResult(BillingOutcome result, List purchases) {
        manager.handlePurchases(result, purchases);
    }
}
