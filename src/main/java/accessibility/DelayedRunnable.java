package accessibility;

import alarm.list.BaseAlarmAdapter;

/** A task posted to the main thread; kind 16 refreshes an alarm adapter once its layout pass is over. */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Any other kind does nothing; for kind 16 the target must be a BaseAlarmAdapter, or the
        // cast throws.
        if (kind == 16)
            ((BaseAlarmAdapter) target).notifyDataSetChangedSafely();
    }
}
