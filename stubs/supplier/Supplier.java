// Stand-in for Guava's Supplier, which the shaded supplier classes implement.
package supplier;

public interface Supplier {
    Object get();
}
