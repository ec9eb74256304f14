// Stand-in for Play Billing's PendingPurchasesParams.
package billingapi;

public final class PendingPurchasesOptions {
}
