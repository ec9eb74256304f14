package billing;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.MainActivity;
import com.altevo.utils.log.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.PurchaseRecord;
import products.Product;

/**
 * The app's billing front. It connects to the store, learns from the owned purchases whether the
 * PRO edition was bought (without a verified PRO purchase the app turns free), keeps the donation
 * products for the donate dialog and launches purchases.
 */
public final class BillingManager implements store.BillingManager {
    /** The donation products offered in the donate dialog. */
    public static final List<String> DONATIONS = Arrays.asList("donate_1", "donate_2", "donate_5", "donate_10");

    /**
     * The store client wrapper. Its connected flag gates the queries and purchases below.
     */
    public final app.billing.BillingManager billingClient;
    /** Donation products by id, as the store describes them. */
    public final Map<String, Product> products = new HashMap<>();
    /** The PRO edition product. */
    public final String productId = "wmt_pro";
    /** Analytics event of the purchase in progress, logged once it turns the app PRO. */
    public String purchaseEvent;

    public BillingManager(MainActivity activity) {
        billingClient = new app.billing.BillingManager(activity, this);
        // Queries run only when the connection succeeded. Otherwise products stays empty.
        billingClient.connected = billingClient.billingClient.startConnection();
        if (billingClient.connected) {
            billingClient.queryPurchases(activity, 1);
            billingClient.querySkuDetails(activity, DONATIONS, 1);
        }
    }

    /**
     * Launches the store's purchase flow; its outcome arrives in onPurchasesResult.
     * @return 1 launched, 2 already owned, 3 canceled, 4 failed, 5 not connected
     */
    public int launchPurchase(Activity activity, String productId, String event) {
        if (!billingClient.connected)
            return 5;
        // Stored before launching because the purchase result arrives later, in onPurchasesResult,
        // which logs it.
        purchaseEvent = event;
        // Store response codes mapped to this method's results: 0 launched, 7 already owned, 1
        // canceled, -1 not connected. Any other code is a failure.
        switch (billingClient.billingClient.launchBillingFlow(activity, productId).responseCode) {
            case 0:
                return 1;
            case 7:
                return 2;
            case 1:
                return 3;
            case -1:
                return 5;
            default:
                return 4;
        }
    }

    /**
     * Same as the id version, with the product's id.
     */
    public int launchPurchase(Activity activity, Product product, String event) {
        return launchPurchase(activity, product.productId, event);
    }

    @Override
    public void onProductDetailsResult(int type, ArrayList list, int status, int responseCode) {
        // A null list means the query failed. products keeps what earlier queries put there.
        if (list == null) {
            Log.instance.log(2, "BillingManager: product query failed with code " + responseCode);
            return;
        }
        // An entry with the same id replaces the earlier one, so repeated queries add no
        // duplicates.
        for (Object product : list)
            products.put(((Product) product).productId, (Product) product);
    }

    @Override
    public void onPurchasesResult(ArrayList list, int status, int responseCode) {
        // A null list, whether canceled or failed, leaves the edition unchanged.
        if (list == null) {
            Log.instance.log(2, status == 3 ? "BillingManager: purchase canceled by the user" : "BillingManager: purchase failed with code " + responseCode);
            return;
        }
        DorvoTixApplication application = DorvoTixApplication.instance;
        boolean pro = false;
        for (Object element : list) {
            PurchaseRecord record = (PurchaseRecord) element;
            // An unverified purchase is skipped completely: it neither counts as PRO nor is
            // acknowledged or consumed.
            if (!app.billing.BillingManager.verifyPurchase(record))
                continue;
            if (productId.equals(record.productId)) {
                pro = true;
                // A purchase that is already acknowledged is not acknowledged again.
                if (!record.acknowledged)
                    billingClient.acknowledgePurchase(application, record);
            } else {
                // donations are consumed so that they can be given again
                billingClient.consumeProduct(record.productId, list);
            }
        }
        // Edition 3 is PRO, the same value AlarmBroadcastReceiver's kind 3 sets.
        if (pro) {
            application.edition = 3;
            Log.instance.log(4, "PRO VERSION SET");
            if (purchaseEvent != null)
                application.logEvent(purchaseEvent);
            LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("com.altevo.dorvotix.broadcast_turned_pro"));
        } else if (application.edition != 3) {
            application.switchToFreeVersion();
        }
    }
}
