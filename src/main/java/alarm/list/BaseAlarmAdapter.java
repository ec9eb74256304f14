/*
 * Tracks the RecyclerView the adapter is attached to, along with a main-thread Handler, so that
 * subclasses can tell whether notifications are possible now and defer a full refresh when they
 * are not.
 */
package alarm.list;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import accessibility.DelayedRunnable;

public abstract class BaseAlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerView recyclerView;
    public final Handler handler;

    public BaseAlarmAdapter() {

        super();

        this.recyclerView = null;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /**
     * Does nothing while detached. During a layout pass it posts a DelayedRunnable built with 16
     * and this adapter to the main thread, because RecyclerView throws IllegalStateException when
     * notified while computing layout.
     */
    public void notifyDataSetChangedSafely() {

        if (recyclerView == null)
            return;

        if (!recyclerView.isComputingLayout())
            notifyDataSetChanged();
        else
            handler.post(new DelayedRunnable(16, this));
    }
}
