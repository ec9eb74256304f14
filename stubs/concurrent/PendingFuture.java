// Stand-in for Guava's ListenableFuture, named by a dead AppUtils helper.
package concurrent;

import java.util.concurrent.Future;

public interface PendingFuture extends Future<Object> {
}
