/*
 * Receives the store's result of acknowledging one purchase and turns it into a single log line
 * naming the purchase's product id and the response code. A code of 0 is logged at level 4, any
 * other code at level 2.
 */
package acknowledge;

import android.content.Context;

import com.altevo.utils.log.Log;

import app.billing.BillingManager;
import billingapi.BillingOutcome;
import model.PurchaseRecord;

/**
 * Logs the store's answer to a purchase acknowledgement.
 */
public final class AcknowledgeCallback {
    public final BillingManager manager;
    public final Context context;
    public final PurchaseRecord purchase;
    public final int kind;

    public AcknowledgeCallback(BillingManager manager, Context context, PurchaseRecord purchase, int kind) {
        this.manager = manager;
        this.context = context;
        this.purchase = purchase;
        this.kind = kind;
    }

    public void onAcknowledgePurchaseResponse(BillingOutcome result) {
        Log.instance.log(result.responseCode == 0 ? 4 : 2, "BillingManager: acknowledging " + purchase.productId + " ended with code " + result.responseCode);
    }
}
