// Stand-in for the lambda that forwards a Deferred's result to a Completer (dead AppUtils helper).
package helpers;

public final class CompletionForwarder {
    public final Object completer;
    public final int kind;
    public final Object source;

    public CompletionForwarder(Object completer, int kind, Object source) {
        this.completer = completer;
        this.kind = kind;
        this.source = source;
    }
}
