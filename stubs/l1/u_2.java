// Stand-in for androidx.preference's PreferenceGroupAdapter (l = item at a position) named by the dead ViewAccessibilityDelegate.
package l1;

public abstract class u_2 extends s1.j0_2 {
    public abstract Object l(int position);
}
