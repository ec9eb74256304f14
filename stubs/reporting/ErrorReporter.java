// Stand-in for the crash-reporting service, which cannot run here: it prints what it is given.
// It must not write through com.altevo.utils.log.Log, since Log reports its own write failures here.
package reporting;

public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Throwable e) {
        e.printStackTrace();
    }

    /** Called once at application start; the in-process stand-in has nothing to set up. */
    public void init() {
    }
}
