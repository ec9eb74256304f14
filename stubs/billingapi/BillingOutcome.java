// Stand-in for Play Billing's BillingResult.
package billingapi;

public final class BillingOutcome {
    /** 0 OK, 1 user canceled, 7 item already owned, -1 service disconnected, -3 timeout. */
    public final int responseCode;

    public BillingOutcome(int responseCode) {
        this.responseCode = responseCode;
    }
}
