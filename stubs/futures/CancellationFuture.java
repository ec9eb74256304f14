// Stand-in for concurrent-futures' settable future, named by a dead AppUtils helper.
package futures;

public final class CancellationFuture {
    public Throwable exception;

    public boolean setException(Throwable e) {
        // Always overwrites and returns true; the real settable future rejects null and returns
        // false once completed.
        exception = e;
        return true;
    }
}
