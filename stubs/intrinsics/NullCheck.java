// Stand-in for Kotlin's Intrinsics.checkNotNullParameter, named by a dead AppUtils helper.
package intrinsics;

public final class NullCheck {
    public static void checkParameter(Object value, String name) {
        if (value == null) {
            // Message lacks the method name that Kotlin's checkNotNullParameter includes.
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
