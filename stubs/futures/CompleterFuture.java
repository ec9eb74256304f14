// Stand-in for concurrent-futures' SafeFuture, named by a dead AppUtils helper.
package futures;

public final class CompleterFuture {
    public final FutureCompleter completer;
    public final CancellationFuture delegate = new CancellationFuture();

    public CompleterFuture(FutureCompleter completer) {
        this.completer = completer;
    }
}
