// Stand-in for Play Billing's QueryProductDetailsParams.
package billingapi;

import java.util.List;

public final class ProductDetailsQuery {
    /** QueriedProduct entries. */
    public List productList;
}
