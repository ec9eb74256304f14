/*
 * Caches a delegate's result: the first get calls the delegate under a lock and stores the value,
 * and later calls return it without locking. The cache fields are transient, so a deserialized
 * copy starts uninitialized and calls its delegate again.
 */
package supplier;

import com.google.android.gms.internal.measurement.t5_2;

import java.io.Serializable;

public final class MemoizedSupplier implements Supplier, Serializable {
    // The delegate is called at most once.
    public final t5_2 delegate;
    public transient volatile boolean initialized;
    // "value" does not need to be volatile; visibility piggy-backs
    // on volatile read of "initialized".
    public transient Object value;

    public MemoizedSupplier(t5_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        // A 2-field variant of Double Checked Locking.
        if (!initialized) {
            synchronized (this) {
                // The second check inside the lock stops two threads that both saw false from
                // calling the delegate twice.
                if (!initialized) {
                    Object t = delegate.get();
                    value = t;
                    // Has to stay after the value assignment, so a reader that sees true also sees
                    // the stored value.
                    initialized = true;
                    return t;
                }
            }
        }
        return value;
    }

    @Override
    public String toString() {
        Object description;
        // Shows the cached value once computed, otherwise the delegate's own text.
        if (initialized) {
            String valueString = String.valueOf(value);
            int length = valueString.length() + 25;
            description = new StringBuilder(length).append("<supplier that returned ").append(valueString).append(">").toString();
        } else {
            description = delegate;
        }
        String descriptionString = String.valueOf(description);
        int length = descriptionString.length() + 19;
        return new StringBuilder(length).append("Suppliers.memoize(").append(descriptionString).append(")").toString();
    }
}
