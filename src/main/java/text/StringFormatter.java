package text;

/**
 * String concatenation helpers (as the Kotlin string templates compile them).
 */
public final class StringFormatter {
    /**
     * A null argument appears as the text "null"; join gives the same result.
     */
    public static String concat(String a, String b) {
        return a + b;
    }

    public static String join(String a, String b) {
        return a + b;
    }
}
