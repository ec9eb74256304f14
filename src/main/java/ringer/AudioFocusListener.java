package ringer;

import android.media.AudioManager;

import com.altevo.utils.log.Log;

/** The ringing alarm keeps playing whatever happens to the focus; changes are only logged. */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Losing focus neither pauses nor lowers the ringing; the change code is only logged.
        Log.instance.log(5, "RingerService - audio focus changed: " + focusChange);
    }
}
