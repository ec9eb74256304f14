package tracking;

/**
 * What AlarmService does after a location sample: action 1 nothing, 2 activate, 3 trigger,
 * 4 accuracy too bad; delay is the next location update interval in ms.
 */
public final class Decision {
    public final int action;
    public final long delay;

    /**
     * Both values are fixed once the decision is built.
     */
    public Decision(int action, long delay) {
        this.action = action;
        this.delay = delay;
    }
}
