// Stand-in for Play Billing's query timeout task: answers the callback with SERVICE_TIMEOUT.
package timeouts;

import billingapi.BillingOutcome;
import billingapi.PlayBillingClient;
import callbacks.PurchasesCallback;
import com.google.android.gms.internal.play_billing.w_2;

public final class TimeoutTask implements Runnable {
    public final PlayBillingClient client;
    public final PurchasesCallback callback;
    public final int event;

    public TimeoutTask(PlayBillingClient client, PurchasesCallback callback, int event, boolean unused) {
        this.client = client;
        this.callback = callback;
        this.event = event;
    }

    @Override
    public void run() {
        BillingOutcome result = new BillingOutcome(-3);
        client.logResponse(event, 9, result);
        callback.onPurchasesResult(result, w_2.t);
    }
}
