// Stand-in for a named key class (kotlinx CoroutineName), named by a dead AppUtils helper.
package keys;

public final class NamedKey {
    public final String name;

    public NamedKey(String name) {
        this.name = name;
    }
}
