package vibration;

import android.os.Vibrator;

/**
 * Holds what drives a repeated effect: kind 18 holds the device's Vibrator in target, kind 19 the
 * thread that raises the ringing volume.
 */
public final class VibratorController {
    public final int kind;
    public Object target;

    public VibratorController(int kind, boolean unused) {
        this.kind = kind;
    }

    /** Vibrates the pattern (off/on times in ms) over and over until stop. */
    public void vibrate(long[] pattern) {
        // Repeat index 0 restarts the pattern from its first entry, so it runs until cancel.
        if (target instanceof Vibrator) {
            ((Vibrator) target).vibrate(pattern, 0);
        }
    }

    public void stop() {
        // Any other target, such as kind 19's thread, is left alone.
        if (target instanceof Vibrator) {
            ((Vibrator) target).cancel();
        }
    }
}
