package volume;

import android.media.AudioManager;

/** Raises the alarm stream one step about every 2 s up to the maximum; an interrupt ends it. */
public final class VolumeIncreaser implements Runnable {
    public final int startVolume;
    public final int maxVolume;
    public final int step;
    public final AudioManager audioManager;

    public VolumeIncreaser(int startVolume, int maxVolume, int step, AudioManager audioManager) {
        this.startVolume = startVolume;
        this.maxVolume = maxVolume;
        this.step = step;
        this.audioManager = audioManager;
    }

    @Override
    public void run() {
        int volume = startVolume;
        try {
            // The loop only ends at max or on interrupt, so step must be positive; a start at or
            // above max changes nothing.
            while (volume < maxVolume) {
                // The wait comes before each raise, so the start volume holds for the first 2 s.
                Thread.sleep(2000);
                // Example: start 2, max 7, step 2 gives 4, 6 and then 7, capped at max.
                volume = Math.min(maxVolume, volume + step);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        } catch (InterruptedException ignored) {
            // the alarm stopped ringing
        }
    }
}
