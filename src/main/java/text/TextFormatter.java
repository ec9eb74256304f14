package text;

/**
 * Small string builders used by log messages, SQL conditions and list texts.
 */
public final class TextFormatter {
    /** Returns a + i + b + j, as in "from 3 to 4". */
    public static String format(String a, int i, String b, int j) {
        // Example: format("from ", 3, " to ", 4) gives "from 3 to 4".
        return a + i + b + j;
    }

    /** Appends a and b to the builder and returns the whole text. */
    public static String join(StringBuilder sb, String a, String b) {
        // The builder keeps the appended text, so later calls extend it.
        return sb.append(a).append(b).toString();
    }

    /** Starts a builder with the given text. */
    public static StringBuilder wrap(String s) {
        return new StringBuilder(s);
    }

    /** Returns the message followed by the number, as in "negative size: -1". */
    public static String withNumber(int n, String message) {
        // The number goes after the message, although n is the first parameter.
        return message + n;
    }
}
