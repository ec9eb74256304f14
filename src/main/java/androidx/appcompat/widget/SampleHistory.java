package androidx.appcompat.widget;

import tracking.Sample;

/**
 * A geo alarm's window of the five newest location samples, index 0 the newest. A fresh or reset
 * window holds samples without accuracy, which never trigger an alarm.
 */
public final class SampleHistory {
    public final Sample[] samples = new Sample[5];
    public boolean initialized = false;
    public int count = 0;

    public SampleHistory() {
        for (int i = 0; i < samples.length; i++) {
            // Every slot holds a Sample from the start, so readers never meet null.
            samples[i] = new Sample();
        }
    }

    /** Empties the window in place, so arrays already taken from it stay valid. */
    public void reset() {
        for (Sample sample : samples) {
            sample.distance = 0;
            // Integer.MAX_VALUE accuracy marks a slot without a measured sample.
            sample.accuracy = Integer.MAX_VALUE;
        }
        count = 0;
    }
}
