/*
 * Turns the answer to one product details query into Product entries and hands them, with a status
 * code derived from the store response code, to the listener of the BillingManager that started
 * the query. BillingManager.querySkuDetails creates one instance per query and passes the query
 * type as mode; the billing client calls dispatchHistory when the answer arrives. Mode 1 takes the
 * price from each product's one-time offer, and any other mode takes it from the price phases of
 * the first subscription offer.
 */
package app.billing;

import android.content.Context;



import java.util.ArrayList;
import java.util.List;


import results.ProductDetailsResult;

import billingapi.BillingOutcome;
import billingapi.OneTimeOffer;
import billingapi.PricePhase;
import billingapi.SubscriptionOffer;
import billingapi.ProductDetail;


/**
 * Product details callback: turns the store's product query answer for a BillingManager into
 * Product entries for its listener.
 */
public final class BillingCallback {
    /**
     * Holds the BillingManager that started the query; dispatchHistory casts it back to reach that
     * manager's listener.
     */
    public final Object target;
    /**
     * A value of 1 selects one-time offer pricing and any other value selects subscription
     * pricing; it is also passed unchanged as the first listener argument.
     */
    public final int mode;

    /**
     * Response code 0 gives status 1 with the product list; 2 or 3 give status 3; -1 or 12 give
     * status 2; any other code gives status 4. Every non-zero code passes a null list, and every
     * call forwards the raw response code.
     */
    public void dispatchHistory(BillingOutcome result, ProductDetailsResult records) {
        store.BillingManager listener = ((BillingManager) this.target).listener;
        int responseCode = result.responseCode;
        int mode = this.mode;
        if (responseCode != -1) {
            if (responseCode == 0) {
                ArrayList list = new ArrayList<>();
                // Each product yields exactly one Product entry, even when no price is found, in
                // which case its price is null and its micros are 0.
                for (ProductDetail item : (List<ProductDetail>) records.productDetails) {
                    String price;
                    long priceMicros;
                    if (mode == 1) {
                        OneTimeOffer detail = item.oneTimeOffer();
                        if (detail != null) {
                            price = detail.formattedPrice;
                            priceMicros = detail.priceMicros;
                        } else {
                            price = null;
                            priceMicros = 0L;
                        }
                    } else {
                        List offers = item.subscriptionOffers;
                        if (offers != null && !offers.isEmpty()) {
                            int i = 0;
                            // Only the first subscription offer is examined; any further offers do
                            // not affect the price.
                            ArrayList entries = (ArrayList) ((SubscriptionOffer) offers.get(0)).pricePhases.list;
                            int size = entries.size();
                            PricePhase firstPositive = null;
                            PricePhase firstZero = null;
                            // Prefer the first phase with a positive cycle count, fall back to the first with zero.
                            while (i < size) {
                                Object element = entries.get(i);
                                i++;
                                PricePhase entry = (PricePhase) element;
                                int count = entry.cycleCount;
                                // Because of the continue, the phase taken as firstPositive is
                                // never also taken as firstZero. For cycle counts [0, 3, 0],
                                // firstZero is the phase at index 0, firstPositive is the phase at
                                // index 1, and the price comes from index 1. Phases with negative
                                // counts are ignored.
                                if (count > 0 && firstPositive == null) {
                                    firstPositive = entry;
                                    continue;
                                }
                                if (count == 0 && firstZero == null) {
                                    firstZero = entry;
                                }
                            }
                            if (firstPositive != null) {
                                price = firstPositive.formattedPrice;
                                priceMicros = firstPositive.priceMicros;
                            } else {
                                price = null;
                                priceMicros = 0L;
                            }
                            // The zero-cycle phase only supplies the price when no positive-cycle
                            // phase was found, so for counts [0, 0] the price comes from the first
                            // phase.
                            if (firstZero != null) {
                                String fallbackPrice = firstZero.formattedPrice;
                                long fallbackMicros = firstZero.priceMicros;
                                if (price == null) {
                                   price = fallbackPrice;
                                   priceMicros = fallbackMicros;
                                }
                            }
                        } else {
                            price = null;
                            priceMicros = 0L;
                        }
                    }
                    products.Product purchase = new products.Product(mode, item, item.productId);
                    purchase.formattedPrice = price;
                    purchase.priceMicros = priceMicros;
                    list.add(purchase);
                }
                listener.onProductDetailsResult(mode, list, 1, responseCode);
                return;
            }
            if (responseCode == 2 || responseCode == 3) {
                listener.onProductDetailsResult(mode, null, 3, responseCode);
                return;
            }
            // Codes -1 and 12 skip these returns and reach the final status 2 call.
            if (responseCode != 12) {
                listener.onProductDetailsResult(mode, null, 4, responseCode);
                return;
            }
        }
        listener.onProductDetailsResult(mode, null, 2, responseCode);
    }

    /**
     * The manager is kept as target so that the query answer can reach its listener.
     */
    public BillingCallback(BillingManager manager, int mode, Context context) {
        this.target = manager;
        this.mode = mode;
    }
}
