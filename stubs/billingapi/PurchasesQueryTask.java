// Stand-in for Play Billing's queryPurchasesAsync task: nothing has been paid, so the answer is
// always the client's state with no purchases.
package billingapi;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import callbacks.PurchasesCallback;

public final class PurchasesQueryTask implements Callable<Object> {
    public final PlayBillingClient client;
    public final PurchasesCallback callback;
    public final String productType;

    public PurchasesQueryTask(PlayBillingClient client, PurchasesCallback callback, String productType) {
        this.client = client;
        this.callback = callback;
        this.productType = productType;
    }

    @Override
    public Object call() {
        callback.onPurchasesResult(client.currentResult(), new ArrayList<>());
        return null;
    }
}
