// Stand-in for Play Billing's QueryProductDetailsParams.Product.
package billingapi;

import productparams.ProductBuilder;

/**
 * Copies the id and type from the builder without the checks Play Billing's build makes for a
 * missing id or type.
 */
public final class QueriedProduct {
    public final String productId;
    public final String productType;

    public QueriedProduct(ProductBuilder builder) {
        productId = builder.productId;
        productType = builder.productType;
    }
}
