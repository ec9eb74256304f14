// Stand-in for Google Play services' DeferredLifecycleHelper: holds the map view's delegate once created and queues work until then.
package maplifecycle;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;

import maptasks.LifecycleTask;

public final class DeferredLifecycle {
    /** The s3_2 delegate, null until the map view is created. */
    public Object delegate;
    /** Map-ready callbacks waiting for the delegate. */
    public Object pendingCallbacks = new ArrayList();
    /** State saved before the delegate existed. */
    public Object savedState;
    public final LinkedList<LifecycleTask> pendingTasks = new LinkedList<>();

    /** Runs the task now, or queues it until the delegate is created. */
    public final void runTask(Bundle state, LifecycleTask task) {
        if (state != null && savedState == null)
            savedState = state;
        if (delegate != null)
            task.run();
        else
            pendingTasks.add(task);
    }

    /** Drops queued tasks of the given lifecycle state or later. */
    public final void clearPendingStates(int state) {
        pendingTasks.removeIf(t -> t.state >= state);
    }
}
