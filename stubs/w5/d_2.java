// Stand-in for a firebase-encoders interface named by the dead JSON encoder y5/e_2.
package w5;

import java.io.IOException;

/** ObjectEncoderContext: named fields. */
public interface d_2 {
    d_2 a(b_2 field, Object value) throws IOException;
    d_2 b(b_2 field, double value) throws IOException;
    d_2 d(b_2 field, long value) throws IOException;
    d_2 f(b_2 field, int value) throws IOException;
    d_2 g(b_2 field, boolean value) throws IOException;
}
