// Stand-in for Play Billing's ProductDetails. The in-process store makes a product's title and
// price from its id: "donate_5" is "Donate 5" at $5.00 (an id without digits costs $1.00).
package billingapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ProductDetail {
    public final String productId;
    public final String title;
    /** Null for one-time products. */
    public final List subscriptionOffers;
    private final OneTimeOffer offer;

    public ProductDetail(String productId, String productType) {
        this.productId = productId;
        title = Character.toUpperCase(productId.charAt(0)) + productId.substring(1).replace('_', ' ');
        String digits = productId.replaceAll("\\D", "");
        long units = digits.isEmpty() ? 1 : Long.parseLong(digits);
        String price = String.format(Locale.US, "$%d.00", units);
        if ("subs".equals(productType)) {
            SubscriptionOffer subscription = new SubscriptionOffer();
            subscription.pricePhases.list.add(new PricePhase(0, price, units * 1000000L));
            ArrayList<SubscriptionOffer> offers = new ArrayList<>();
            offers.add(subscription);
            subscriptionOffers = offers;
            offer = null;
        } else {
            subscriptionOffers = null;
            offer = new OneTimeOffer(price, units * 1000000L);
        }
    }

    /** The one-time purchase offer, or null for a subscription. */
    public OneTimeOffer oneTimeOffer() {
        return offer;
    }
}
