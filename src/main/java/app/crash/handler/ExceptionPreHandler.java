package app.crash.handler;

import a8.u_2;

import android.os.Build;

import i7.a_2;
import i7.g_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Forwards an exception to the platform's uncaught-exception pre-handler on Android 8.x.
 */
public final class ExceptionPreHandler extends a_2 implements g_2 {
    // holds this object until the lookup has run, then the found method or null
    private volatile Object _preHandler = this;

    public ExceptionPreHandler() {
        super(u_2.p);
    }

    // On Android 8.x, passes the exception to the thread's uncaught-exception pre-handler, found by reflection
    public final void invokePreHandler(Throwable exception) throws IllegalAccessException, InvocationTargetException {
        int sdk = Build.VERSION.SDK_INT;
        // Only API levels 26 and 27 are covered; on other versions this does nothing.
        if (Build.VERSION_CODES.O <= sdk && sdk < Build.VERSION_CODES.P) {
            Object cached = _preHandler;
            Thread.UncaughtExceptionHandler handler = null;
            Method method;
            if (cached != this) {
                method = (Method) cached;
            } else {
                try {
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", (Class<?>[]) null);
                    // The method is invoked with no receiver, so it is accepted only when public
                    // and static.
                    if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                        method = null;
                    }
                } catch (Throwable lookupError) {
                    method = null;
                }
                // A racing thread may repeat the lookup, which is harmless because both store the
                // same result.
                _preHandler = method;
            }
            Object preHandler;
            if (method != null) {
                preHandler = method.invoke(null, (Object[]) null);
            } else {
                preHandler = null;
            }
            // A null or unexpected return value is silently ignored.
            if (preHandler instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler) preHandler;
            }
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
