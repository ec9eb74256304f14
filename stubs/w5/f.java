// Stand-in for a firebase-encoders interface named by the dead JSON encoder y5/e_2.
package w5;

import java.io.IOException;

/** ValueEncoderContext: bare values. */
public interface f {
    f c(String value) throws IOException;
    f e(boolean value) throws IOException;
}
