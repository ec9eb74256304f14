// Stand-in for kotlinx.coroutines' Deferred (invokeOnCompletion), named by a dead AppUtils helper.
package coroutines;

public interface DeferredTask {
    void addCompletionHandler(boolean onCancelling, CompletionHandler handler);
}
