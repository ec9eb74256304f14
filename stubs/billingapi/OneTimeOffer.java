// Stand-in for Play Billing's ProductDetails.OneTimePurchaseOfferDetails.
package billingapi;

/**
 * Holds only a formatted price and micros, with no currency code, which Play Billing's offer also
 * gives.
 */
public final class OneTimeOffer {
    public final String formattedPrice;
    public final long priceMicros;

    public OneTimeOffer(String formattedPrice, long priceMicros) {
        this.formattedPrice = formattedPrice;
        this.priceMicros = priceMicros;
    }
}
