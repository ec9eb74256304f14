package tracking;

/** The last speed AlarmService estimated, in metres per second. */
public final class SpeedTracker {
    /**
     * Stays 0 until a speed has been estimated.
     */
    public float mLastSpeed;
}
