// Stand-in for a firebase-encoders interface named by the dead JSON encoder y5/e_2.
package w5;

import java.io.IOException;

/** ValueEncoder. */
public interface e_2 {
    void a(Object value, f context) throws IOException;
}
