// Stand-in for Kotlin's ExceptionsKt.addSuppressed, named by a dead AppUtils helper.
package common;

public final class ExceptionUtils {
    public static void addSuppressed(Throwable target, Throwable suppressed) {
        if (target != suppressed) {
            target.addSuppressed(suppressed);
        }
    }
}
