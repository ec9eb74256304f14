// Stand-in for kotlin's Intrinsics.checkNotNullParameter.
package nullchecks;

public final class ParameterChecks {
    public static void checkParameterNotNull(Object value, String name) {
        // The message leaves out the calling method that Kotlin's own message names.
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
}
