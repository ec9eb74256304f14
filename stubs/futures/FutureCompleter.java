// Stand-in for concurrent-futures' CallbackToFutureAdapter.Completer, named by a dead AppUtils helper.
package futures;

public final class FutureCompleter {
    public CancellationFuture cancellationFuture;
    public CompleterFuture future;
    public Object tag;
}
