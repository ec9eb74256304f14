package y5;

import android.util.Base64;
import android.util.JsonWriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON encoding context: writes fields and values to one JsonWriter, choosing for each object a
 * registered object encoder, a registered value encoder or the fallback encoder.
 */
public final class e_2 implements w5.d_2, w5.f {

    /**
     * Checked by j() before each write; set to true in the constructor and never changed here.
     */
    public final boolean a; //  Whether this context may still be used.
    public final JsonWriter b; //  Writer the JSON is written to.
    public final Map<Class<?>, w5.c_2> c;
    public final Map<Class<?>, w5.e_2> d;
    public final w5.c_2 e;
    public final boolean f; //  Fields whose value is null are skipped.

    public e_2(Writer out, HashMap objectEncoders, HashMap valueEncoders, a_2 fallbackEncoder, boolean ignoreNullValues) {
        this.a = true;
        this.b = new JsonWriter(out);
        this.c = objectEncoders;
        this.d = valueEncoders;
        this.e = fallbackEncoder;
        this.f = ignoreNullValues;
    }

    /**
     * Encodes the {@code fieldName: value} pair where {@code value} is a {@code long}.
     *
     * @param field    fieldDescriptor
     * @param value    fieldValue
     * @return current context instance
     * @throws IOException in case of encoding error
     */
    @NonNull
    @Override
    public final w5.d_2 d(@NonNull final w5.b_2 field, final long value) throws IOException {
        final String fieldName = field.a;
        j();
        b.name(fieldName);
        j();
        b.value(value);
        return this;
    }

    /**
     * Encodes the {@code fieldName: value} pair where {@code value} is a {@code double}.
     *
     * @param field    fieldDescriptor
     * @param value    fieldValue
     * @return current context instance
     * @throws IOException in case of encoding error
     */
    @NonNull
    @Override
    public final w5.d_2 b(@NonNull final w5.b_2 field, final double value) throws IOException {
        final String fieldName = field.a;
        j();
        b.name(fieldName);
        j();
        b.value(value);
        return this;
    }

    /**
     * Encodes the {@code fieldName: value} pair where {@code value} is a {@code boolean}.
     *
     * @param field    fieldDescriptor
     * @param value    fieldValue
     * @return current context instance
     * @throws IOException in case of encoding error
     */
    @NonNull
    @Override
    public final w5.d_2 g(@NonNull final w5.b_2 field, final boolean value) throws IOException {
        final String fieldName = field.a;
        j();
        b.name(fieldName);
        j();
        b.value(value);
        return this;
    }

    /**
     * Encodes the {@code fieldName: value} pair where {@code value} is an {@code Object}.
     *
     * @param field    fieldDescriptor
     * @param value    fieldValue
     * @return current context instance
     * @throws IOException in case of encoding error
     */
    @NonNull
    @Override
    public final w5.d_2 a(@NonNull final w5.b_2 field, @Nullable final Object value) throws IOException {
        // Delegates to i(), so null handling follows the ignoreNullValues flag rather than always
        // writing a null.
        return i(value, field.a);
    }

    /**
     * Encodes the {@code fieldName: value} pair where {@code value} is a {@code int}.
     *
     * @param field    fieldDescriptor
     * @param value    fieldValue
     * @return current context instance
     * @throws IOException in case of encoding error
     */
    @NonNull
    @Override
    public final w5.d_2 f(@NonNull final w5.b_2 field, final int value) throws IOException {
        final String fieldName = field.a;
        j();
        b.name(fieldName);
        j();
        b.value(value);
        return this;
    }

    /**
     * Encodes the value of a {@code boolean}.
     *
     * @param value    value
     * @return current context instance
     * @throws IOException in case of encoding error
     */
    @NonNull
    @Override
    public final w5.f e(boolean value) throws IOException {
        j();
        b.value(value);
        return this;
    }

    /**
     * Encodes the value of a {@code String}.
     *
     * @param value    value
     * @return current context instance
     * @throws IOException in case of encoding error
     */
    @NonNull
    @Override
    public final w5.f c(@NonNull String value) throws IOException {
        j();
        b.value(value);
        return this;
    }

    /**
     * Writes one value with no name. Order matters: null, numbers, arrays, collections and maps
     * are handled before the encoder lookups, so registered encoders never see these types.
     */
    @NonNull
    public final e_2 h(@Nullable Object object) throws IOException {
        if (object == null) {
            b.nullValue();
            return this;
        } else if (object instanceof Number) {
            b.value((Number) object);
            return this;
        } else if (object.getClass().isArray()) {
            // Byte arrays become a single Base64 string without line breaks, not a JSON array of
            // numbers.
            if (object instanceof byte[]) {
                j();
                b.value(Base64.encodeToString((byte[]) object, Base64.NO_WRAP));
                return this;
            }
            b.beginArray();
            if (object instanceof int[]) {
                for (int element : (int[]) object) {
                    b.value(element);
                }
            } else if (object instanceof long[]) {
                for (long element : (long[]) object) {
                    j();
                    b.value(element);
                }
            } else if (object instanceof double[]) {
                for (double element : (double[]) object) {
                    b.value(element);
                }
            } else if (object instanceof boolean[]) {
                for (boolean element : (boolean[]) object) {
                    b.value(element);
                }
            } else if (object instanceof Number[]) {
                for (Number element : (Number[]) object) {
                    h(element);
                }
            } else {
                for (Object element : (Object[]) object) {
                    h(element);
                }
            }
            b.endArray();
            return this;
        } else if (object instanceof Collection) {
            b.beginArray();
            for (Object element : (Collection) object) {
                h(element);
            }
            b.endArray();
            return this;
        } else if (object instanceof Map) {
            b.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                Object key = entry.getKey();
                try {
                    i(entry.getValue(), (String) key);
                } catch (ClassCastException exception) {
                    throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), exception);
                }
            }
            b.endObject();
            return this;
        }

        // Lookup is by exact runtime class, so a subclass of a registered class does not match.
        w5.c_2 objectEncoder = c.get(object.getClass());
        // The object encoder writes fields into this context, so the braces are opened and closed
        // around its call.
        if (objectEncoder != null) {
            b.beginObject();
            objectEncoder.a(object, this);
            b.endObject();
            return this;
        }

        w5.e_2 valueEncoder = d.get(object.getClass());
        // A value encoder writes one bare value, so no braces are added.
        if (valueEncoder != null) {
            valueEncoder.a(object, this);
            return this;
        }
        if (object instanceof Enum) {
            // Enums implementing f are written as the int from a(); other enums as their constant
            // name.
            if (object instanceof f) {
                int index = ((f) object).a();
                j();
                b.value(index);
            } else {
                String name = ((Enum) object).name();
                j();
                b.value(name);
            }

            return this;
        }
        // Anything left goes to the fallback encoder, wrapped in braces like an object encoder.
        b.beginObject();
        e.a(object, this);
        b.endObject();

        return this;
    }

    /**
     * Writes a named member. When nulls are ignored a null value writes neither the name nor a
     * value; otherwise it writes name: null.
     */
    @NonNull
    public final e_2 i(@Nullable Object object, @NonNull String name) throws IOException {
        if (f) {
            if (object == null) {
                return this;
            }
            j();
            b.name(name);
            h(object);
            return this;
        }
        j();
        b.name(name);
        if (object == null) {
            b.nullValue();
            return this;
        }
        return h(object);
    }

    /**
     * Guards every write; throws IllegalStateException when the context has been marked unusable.
     */
    public final void j() {
        if (!a) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
