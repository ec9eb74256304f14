// Stand-in for the Google Play Billing client (BillingClientImpl): an in-process store that is always
// reachable and where nothing has been paid. Purchase queries find no purchases, product queries
// answer with the products asked for, and every purchase flow ends as cancelled by the user. Only
// a test's own call to reportPurchase makes it report a purchase.
package billingapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.g_2;
import androidx.emoji2.text.t_2;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import acknowledge.AcknowledgeCallback;
import app.billing.BillingCallback;
import app.billing.BillingManager;
import consume.ConsumeCallback;

public class PlayBillingClient {
    /** Purchases updated listener; null when built without one. */
    public final BillingManager purchasesListener;
    /** Product ids whose purchase flow was launched, in order. */
    public final ArrayList<String> launched = new ArrayList<>();
    public boolean ready;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlayBillingClient(PendingPurchasesOptions options, Context context, BillingManager listener, g_2 builder) {
        purchasesListener = listener;
    }

    public PlayBillingClient(PendingPurchasesOptions options, Context context, g_2 builder) {
        this(options, context, null, builder);
    }

    /** Connects to the store; the in-process store is always reachable. */
    public boolean startConnection() {
        ready = true;
        return true;
    }

    /** Runs the task at once: the in-process store answers without delay, so no timeout occurs. */
    public static Future<?> submit(Callable<?> task, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor) {
        FutureTask<?> future = new FutureTask<>(task);
        future.run();
        return future;
    }

    public Handler handler() {
        return handler;
    }

    /** No worker threads: tasks run in the caller's thread. */
    public ExecutorService executor() {
        return null;
    }

    public BillingOutcome currentResult() {
        return new BillingOutcome(ready ? 0 : -1);
    }

    public void logResponse(int event, int operation, BillingOutcome result) {
    }

    /**
     * Answers with the connection state only; the token in params.q is never checked, while Play
     * Billing rejects an empty token with a developer error.
     */
    public void acknowledgePurchase(t_2 params, AcknowledgeCallback callback) {
        callback.onAcknowledgePurchaseResponse(currentResult());
    }

    public void consumeAsync(ConsumeCallback callback, t_2 params) {
        callback.onConsumeResponse(currentResult(), params.q);
    }

    public void queryProductDetailsAsync(ProductDetailsQuery params, BillingCallback callback) {
        ArrayList<ProductDetail> details = new ArrayList<>();
        for (Object product : params.productList)
            details.add(new ProductDetail(((QueriedProduct) product).productId, ((QueriedProduct) product).productType));
        callback.dispatchHistory(currentResult(), new results.ProductDetailsResult(details));
    }

    /** Shows no purchase screen: the flow is launched and the user cancels it. */
    public BillingOutcome launchBillingFlow(Activity activity, String productId) {
        if (!ready)
            return currentResult();
        launched.add(productId);
        if (purchasesListener != null)
            purchasesListener.handlePurchases(new BillingOutcome(1), null);
        return new BillingOutcome(0);
    }

    /** Test hook: the store reports this purchase to the purchases updated listener. */
    public void reportPurchase(Purchase purchase) {
        purchasesListener.handlePurchases(new BillingOutcome(0), Collections.singletonList(purchase));
    }
}
