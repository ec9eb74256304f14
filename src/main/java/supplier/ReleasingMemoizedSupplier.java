package supplier;

import com.google.android.gms.internal.measurement.t5_2;

import java.util.Objects;

public final class ReleasingMemoizedSupplier implements Supplier {
    // The delegate is called at most once. It is volatile to make sure it's safely published and
    // synchronized using 'this'.
    public volatile t5_2 delegate;
    public volatile boolean initialized;
    // "value" does not need to be volatile; visibility piggy-backs
    // on volatile read of "initialized".
    public Object value;

    @Override
    public Object get() {
        // A 2-field variant of Double Checked Locking.
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    Supplier delegate = this.delegate;
                    // Throws NullPointerException if delegate was never assigned.
                    Objects.requireNonNull(delegate);
                    Object t = delegate.get();
                    value = t;
                    initialized = true;
                    // Cleared only after initialized is set, so the delegate can be collected and
                    // toString can treat null as "value computed".
                    this.delegate = null;
                    return t;
                }
            }
        }
        return value;
    }

    @Override
    public String toString() {
        // Read once into a local so a concurrent get() cannot clear it between the null check and
        // its use.
        Object delegate = this.delegate;
        // The delegate is released once the value has been computed.
        if (delegate == null) {
            String valueString = String.valueOf(value);
            int length = valueString.length() + 25;
            delegate = new StringBuilder(length).append("<supplier that returned ").append(valueString).append(">").toString();
        }
        String delegateString = String.valueOf(delegate);
        int length = delegateString.length() + 19;
        StringBuilder sb = new StringBuilder(length);
        sb.append("Suppliers.memoize(").append(delegateString).append(")");
        return sb.toString();
    }
}
