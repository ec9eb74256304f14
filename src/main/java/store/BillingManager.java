package store;

import java.util.ArrayList;

/**
 * Receives the store's answers from app.billing.BillingManager. Status: 1 ok, 2 ok with a non-zero
 * code, 3 cancelled or unavailable, 4 failed; only statuses 1 and 2 carry a list.
 */
public interface BillingManager {
    /** The list holds products.Product entries. */
    void onProductDetailsResult(int type, ArrayList list, int status, int responseCode);

    /** The list holds model.PurchaseRecord entries. */
    void onPurchasesResult(ArrayList list, int status, int responseCode);
}
