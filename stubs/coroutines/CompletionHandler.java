// Stand-in for a kotlinx.coroutines completion handler, named by a dead AppUtils helper.
package coroutines;

public final class CompletionHandler {
    public final int kind;
    public final Object target;

    public CompletionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
