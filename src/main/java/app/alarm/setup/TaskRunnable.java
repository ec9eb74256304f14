package app.alarm.setup;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;

import androidx.appcompat.widget.l0_2;

import app.receiver.SerialTaskQueue;
import app.themes.callback.TypefaceCallback;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import components.DeferredProvider;
import components.DeferredSet;
import components.TransportHolder;

import concurrent.PriorityThreadFactory;
import concurrent.TaskFuture;

import crashlytics.CrashController;
import crashlytics.CrashCore;
import crashlytics.UncaughtHandler;

import delivery.DeliveryPriority;

import futures.ResultFuture;

import inject.DeferredHandler;
import inject.ValueProvider;

import metadata.EventInfo;

import queue.UploadQueue;

import reports.ReportCoordinator;

import tasks.PendingTask;

import transport.TransportEngine;
import transport.TransportTarget;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * One Runnable type for many unrelated tasks. The value of what picks the branch, and target and
 * argument must match the types that branch casts them to.
 */
public final class TaskRunnable implements Runnable {
    public final int what;
    public final Object target, argument;

    public TaskRunnable(Object target, int what, Object argument) {
        this.what = what;
        this.target = target;
        this.argument = argument;
    }

    // Records the throwable as a non-fatal event when run.
    public TaskRunnable(CrashCore core, Throwable throwable) {
        this.what = 8;
        Map map = Collections.EMPTY_MAP;
        this.target = core;
        this.argument = throwable;
    }

    /**
     * Until the set's values list exists, providers are queued in pending. After that, each
     * provider is resolved at once and its value is added directly.
     */
    private final void addProvider() {
        DeferredSet set = (DeferredSet) target;
        ValueProvider provider = (ValueProvider) argument;
        synchronized (set) {
            if (set.values == null) {
                set.pending.add(provider);
            } else {
                set.values.add(provider.get());
            }
        }
    }

    @Override
    public final void run() {
        switch (what) {
            case 0:
                {
                    AlarmSetupFragmentBase fragment = (AlarmSetupFragmentBase) target;
                    l0_2 editText = (l0_2) argument;
                    if (!fragment.alarm.name.isEmpty()) {
                        int length;
                        if (editText.getText() != null) {
                            length = editText.getText().length();
                        } else {
                            length = 0;
                        }
                        if (length > 0) {
                            editText.setSelection(0, Math.min(length, fragment.alarm.name.length()));
                        }
                    }
                    fragment.runnable = true;
                    return;
                }
            case 1:
                ((TypefaceCallback) target).onTypefaceLoaded((Typeface) argument);
                return;
            case 2:
                {
                    DeferredProvider provider = (DeferredProvider) target;
                    ValueProvider value = (ValueProvider) argument;
                    // This check sits outside the lock, so two racing calls can both pass it; only
                    // the assignment inside the lock is atomic.
                    if (provider.delegate != DeferredProvider.NOT_PROVIDED) {
                        throw new IllegalStateException("provide() can be called only once.");
                    }
                    DeferredHandler handler;
                    synchronized (provider) {
                        handler = provider.handler;
                        provider.handler = null;
                        provider.delegate = value;
                    }
                    // The handler is called after the lock is released, so handler code cannot
                    // deadlock against this provider.
                    handler.handle(value);
                    return;
                }
            case 3:
                addProvider();
                return;
            case 4:
                {
                    SerialTaskQueue taskQueue = (SerialTaskQueue) target;
                    Runnable runnable = (Runnable) argument;
                    try {
                        runnable.run();
                    } finally {
                        taskQueue.scheduleNext();
                    }
                    return;
                }
            case 5:
                {
                    PriorityThreadFactory factory = (PriorityThreadFactory) target;
                    Runnable runnable = (Runnable) argument;
                    // Priority and StrictMode policy are applied on the worker thread itself
                    // before the task runs, so they cover the whole task.
                    android.os.Process.setThreadPriority(factory.priority);
                    StrictMode.ThreadPolicy policy = factory.threadPolicy;
                    if (policy != null) {
                        StrictMode.setThreadPolicy(policy);
                    }
                    runnable.run();
                    return;
                }
            case 6:
                {
                    Callable callable = (Callable) target;
                    ResultFuture future = (TaskFuture) ((PendingTask) argument).future;
                    // Any exception from call() is stored in the future instead of propagating, so
                    // waiters always get a result.
                    try {
                        future.set(callable.call());
                    } catch (Exception e) {
                        future.setException(e);
                    }
                    return;
                }
            case 7:
                ((CrashController) target).setFlag((String) argument, Boolean.FALSE);
                return;
            case 8:
                {
                    CrashCore core = (CrashCore) target;
                    Throwable throwable = (Throwable) argument;
                    Map map = Collections.EMPTY_MAP;
                    CrashController controller = core.controller;
                    Thread thread = Thread.currentThread();
                    long currentTimeMillis = System.currentTimeMillis();
                    UncaughtHandler uncaughtHandler = controller.uncaughtHandler;
                    // The non-fatal event is skipped while the uncaught-exception handler is busy.
                    if (uncaughtHandler == null || !uncaughtHandler.handling.get()) {
                        // Event time is in whole seconds; for example, 1700000000999 ms becomes
                        // 1700000000.
                        long seconds = currentTimeMillis / 1000L;
                        String sessionId = controller.currentSessionId();
                        if (sessionId == null) {
                            Log.w("FirebaseCrashlytics",
                                    "Tried to write a non-fatal exception while no session was open.", null);
                        } else {
                            EventInfo eventInfo = new EventInfo(sessionId, seconds, map);
                            ReportCoordinator coordinator = controller.reportCoordinator;
                            String message = "Persisting non-fatal event for session ".concat(sessionId);
                            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                                Log.v("FirebaseCrashlytics", message, null);
                            }
                            coordinator.persistEvent(throwable, thread, "error", eventInfo, false);
                        }
                    }
                    return;
                }
            case 9:
                {
                    JobService service = (JobInfoSchedulerService) target;
                    JobParameters params = (JobParameters) argument;
                    int ignored = JobInfoSchedulerService.p;
                    service.jobFinished(params, false);
                    return;
                }
            default:
                {
                    UploadQueue uploadQueue = (UploadQueue) target;
                    CountDownLatch latch = (CountDownLatch) argument;
                    try {
                        TransportHolder holder = uploadQueue.transportHolder;
                        DeliveryPriority priority = DeliveryPriority.HIGHEST;
                        TransportTarget transport = ((TransportTarget) holder.transport).withPriority(priority);
                        TransportEngine.getInstance().scheduler.schedule(transport, 1);
                    } catch (Exception e) {}
                    latch.countDown();
                    return;
                }
        }
    }
}
