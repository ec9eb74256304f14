// Stand-in for a string-template helper named by a dead AppUtils helper.
package helpers;

public final class TextFormatter {
    public static String join(String a, int i, String b, int j) {
        return a + i + b + j;
    }
}
