package exceptions;

import com.altevo.utils.log.Log;

/**
 * Writes an uncaught exception to the log, then hands it on to the handler that was set before.
 */
public final class LogExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Log log;
    public final Thread.UncaughtExceptionHandler previous;

    public LogExceptionHandler(Log log) {
        this.log = log;
        // The earlier handler is read here, so this must be installed after any handler it should
        // forward to.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // With a null log the exception is only forwarded.
        if (log != null) {
            log.log(2, "UNCAUGHT EXCEPTION in thread " + thread.getName());
            log.logException(e);
        }
        // Forwarding keeps the earlier handler's behaviour, such as ending the process.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
