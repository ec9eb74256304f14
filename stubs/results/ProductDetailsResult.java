// Stand-in for Play Billing's QueryProductDetailsResult.
package results;

import java.util.List;

public final class ProductDetailsResult {
    public final List productDetails;

    public ProductDetailsResult(List productDetails) {
        this.productDetails = productDetails;
    }
}
