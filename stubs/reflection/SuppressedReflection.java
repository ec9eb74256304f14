// Stand-in for kotlin's reflective Throwable.addSuppressed lookup.
package reflection;

import java.lang.reflect.Method;

public final class SuppressedReflection {
    public static Method addSuppressedMethod;
}
