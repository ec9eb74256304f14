// Stand-in for a firebase-encoders interface named by the dead JSON encoder y5/e_2.
package w5;

import java.io.IOException;

/** ObjectEncoder. */
public interface c_2 {
    void a(Object value, d_2 context) throws IOException;
}
