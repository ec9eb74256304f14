// Stand-in for Play Billing's ProductDetails.PricingPhase.
package billingapi;

public final class PricePhase {
    /** Billing cycles of this phase; 0 for the recurring phase. */
    public final int cycleCount;
    public final String formattedPrice;
    public final long priceMicros;

    public PricePhase(int cycleCount, String formattedPrice, long priceMicros) {
        this.cycleCount = cycleCount;
        this.formattedPrice = formattedPrice;
        this.priceMicros = priceMicros;
    }
}
