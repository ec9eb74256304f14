// Stand-in for Google Play services internals (common.internal.Preconditions): null checks.
package base;

public final class EvaluationContext {
    private EvaluationContext() {}

    public static <T> T checkNotNull(T value) {
        if (value == null)
            throw new NullPointerException("null reference");
        return value;
    }
}
