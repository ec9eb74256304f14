// Stand-in for Play Billing's ProductDetails.SubscriptionOfferDetails.
package billingapi;

import java.util.ArrayList;

public final class SubscriptionOffer {
    public final Phases pricePhases = new Phases();

    /** Stand-in for ProductDetails.PricingPhases. */
    public static final class Phases {
        public final ArrayList<PricePhase> list = new ArrayList<>();
    }
}
