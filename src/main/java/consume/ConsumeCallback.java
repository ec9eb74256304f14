/*
 * Only writes a log line naming the product id and the response code: code 0 is logged at level 4
 * and any other code at level 2.
 */
package consume;

import com.altevo.utils.log.Log;

import app.billing.BillingManager;
import billingapi.BillingOutcome;

/**
 * Logs the store's answer to consuming a product.
 */
public final class ConsumeCallback {
    public final BillingManager manager;
    public final String productId;

    public ConsumeCallback(BillingManager manager, String productId) {
        this.manager = manager;
        this.productId = productId;
    }

    public void onConsumeResponse(BillingOutcome result, String purchaseToken) {
        Log.instance.log(result.responseCode == 0 ? 4 : 2, "BillingManager: consuming " + productId + " ended with code " + result.responseCode);
    }
}
