/*
 * Immutable holder: the constructor copies its five arguments into final fields, keeping the
 * store's Purchase beside the product id, state, acknowledgement flag and token that
 * onPurchasesResult lists.
 */
package model;

import com.android.billingclient.api.Purchase;

/**
 * One purchased product of a store purchase.
 */
public final class PurchaseRecord {
    public final Purchase purchase;
    public final int state;
    public final String productId;
    public final boolean acknowledged;
    public final String purchaseToken;

    public PurchaseRecord(Purchase purchase, int state, String productId, boolean acknowledged, String purchaseToken) {
        this.purchase = purchase;
        this.state = state;
        this.productId = productId;
        this.acknowledged = acknowledged;
        this.purchaseToken = purchaseToken;
    }
}
