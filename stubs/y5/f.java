// Stand-in for firebase-encoders' NumberedEnum, named by the dead JSON encoder y5/e_2.
package y5;

/** An enum written as its number. */
public interface f {
    int a();
}
