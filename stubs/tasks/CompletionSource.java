// Stand-in for Google Play services' TaskCompletionSource.
package tasks;

public final class CompletionSource {
    public final Result task = new Result();

    /**
     * Overwrites any result; TaskCompletionSource throws once already complete.
     */
    public void setResult(Object result) { task.result = result; }

    /** The task the source completes. */
    public static final class Result {
        public Object result;
        public Exception exception;

        public void setException(Exception e) { exception = e; }
    }
}
