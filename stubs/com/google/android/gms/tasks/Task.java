// Stand-in for Google Play services Tasks: a Task that is complete when it is handed out.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public TResult getResult() {
        return result;
    }

    /** The task is already complete, so the listener gets the result at once. */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        // Runs synchronously on the caller's thread; Play services posts it to the main thread.
        listener.onSuccess(result);
        return this;
    }
}
