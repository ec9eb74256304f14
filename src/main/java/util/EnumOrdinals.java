package util;

/**
 * Enumerations stored as ints: value v (1 to n) has the ordinal v - 1, and 0 stands for none.
 */
public final class EnumOrdinals {
    public static int ordinal(int value) {
        // 0 (none) gives -1, so check for none before indexing.
        return value - 1;
    }

    /** The values 1 to n, indexed by ordinal. */
    public static int[] values(int n) {
        // Example: values(3) is {1, 2, 3}; n = 0 gives an empty array.
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
