// Stand-in for Play Billing's AcknowledgePurchaseParams / ConsumeParams (under the short name the app code uses).
package androidx.emoji2.text;

public final class t_2 {
    public final int kind;
    /** Purchase token. */
    public String q;

    public t_2(int kind) {
        this.kind = kind;
    }
}
