// Stand-in for firebase-encoders-json's fallback encoder, named by the dead JSON encoder y5/e_2.
package y5;

import com.google.firebase.encoders.EncodingException;

/** The fallback encoder: refuses types that have no registered encoder. */
public final class a_2 implements w5.c_2 {
    @Override
    public void a(Object value, w5.d_2 context) {
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName(), null);
    }
}
