/*
 * Runs each command synchronously on the caller's thread for every mode except 1, which starts a
 * new thread per command; the immediate and inline instances are both synchronous.
 */
package analytics;

import java.util.concurrent.Executor;

public final class ThreadExecutor implements Executor {
    public final int mode;
    public final static ThreadExecutor immediate = new ThreadExecutor(0);
    public final static ThreadExecutor inline = new ThreadExecutor(2);

    public ThreadExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable command) {
        switch (mode) {
            case 0: // on the calling thread
                command.run();
                break;
            case 1: // on a new thread
                // No pool is used, so each call creates a thread and the caller does not wait for
                // the command to finish.
                new Thread(command).start();
                break;
            case 2: // on the calling thread
                command.run();
                break;
            default:
                command.run();
                break;
        }
    }
}
