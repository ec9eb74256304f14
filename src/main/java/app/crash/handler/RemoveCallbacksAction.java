package app.crash.handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import tasks.PostedTask;

/**
 * Unposts one task from the owner's handler when invoked; the argument is ignored.
 */
public final class RemoveCallbacksAction implements Function1 {
    public final PostedTask callback;
    public final ActivityHost owner;

    public RemoveCallbacksAction(ActivityHost activityHost, PostedTask runnable) {
        this.owner = activityHost;
        this.callback = runnable;
    }

    @Override
    public final Object invoke(Object obj) {
        // Removes every pending posting of this exact task object.
        this.owner.handler.removeCallbacks(this.callback);
        return Unit.INSTANCE;
    }
}
