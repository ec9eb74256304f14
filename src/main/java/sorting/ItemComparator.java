/*
 * Compares priceMicros alone, and kind plays no part; under a stable sort, equally priced products
 * keep their order.
 */
package sorting;

import java.util.Comparator;

import products.Product;

/**
 * Orders products by price, cheapest first.
 */
public final class ItemComparator implements Comparator<Product> {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Product a, Product b) {
        return Long.compare(a.priceMicros, b.priceMicros);
    }
}
