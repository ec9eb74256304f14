// Stand-in for a firebase-encoders interface named by the dead JSON encoder y5/e_2.
package w5;

/** A field descriptor: its name. */
public final class b_2 {
    public final String a;

    public b_2(String name) {
        a = name;
    }
}
