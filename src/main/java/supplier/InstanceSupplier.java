/*
 * Wraps one fixed object as a Supplier whose get returns it unchanged, with equality, hashing and
 * text based on that object.
 */
package supplier;

import java.io.Serializable;
import java.util.Arrays;

public final class InstanceSupplier implements Supplier, Serializable {
    public final Object instance;

    public InstanceSupplier(Object t) {
        instance = t;
    }

    @Override
    public Object get() {
        return instance;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InstanceSupplier)) {
            return false;
        }
        Object t = ((InstanceSupplier) obj).instance;
        // Equal when both hold the same reference, including both null, or when the objects are
        // equal by equals.
        return instance == t || (instance != null && instance.equals(t));
    }

    @Override
    public int hashCode() {
        // Gives 31 plus the object's hash, or 31 for null, consistent with equals.
        return Arrays.hashCode(new Object[]{instance});
    }

    @Override
    public String toString() {
        String instanceString = String.valueOf(instance);
        return new StringBuilder(instanceString.length() + 22).append("Suppliers.ofInstance(").append(instanceString).append(")").toString();
    }
}
