package products;

import billingapi.ProductDetail;

/** A store product as the donate and buy dialogs list it. */
public final class Product {
    public final int type;
    public final ProductDetail details;
    public final String productId;
    public final String title;
    public String formattedPrice;
    public long priceMicros;

    public Product(int type, ProductDetail details, String productId) {
        this.type = type;
        this.details = details;
        this.productId = productId;
        // details must not be null; formattedPrice and priceMicros stay null and 0 until assigned.
        this.title = details.title;
    }
}
