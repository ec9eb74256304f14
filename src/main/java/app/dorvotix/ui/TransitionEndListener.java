package app.dorvotix.ui;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import com.altevo.dorvotix.ui.activity.MainActivity;

public final class TransitionEndListener implements LayoutTransition.TransitionListener {
    public final long delayMillis;
    public final Object data;
    public final String tag;
    public final LayoutTransition transition;

    public final MainActivity activity;

    public TransitionEndListener(MainActivity mainActivity, LayoutTransition layoutTransition, String str, Object obj, long j) {
        this.activity = mainActivity;
        this.transition = layoutTransition;
        this.tag = str;
        this.data = obj;
        this.delayMillis = j;
    }

    @Override
    public final void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
        MainActivity mainActivity = this.activity;
        // fragmentPending makes the fragment appear only once. The listener removes itself and
        // clears the flag before displaying, so later transition ends do nothing.
        if (mainActivity.transitionRunning) {
            this.transition.removeTransitionListener(this);
            mainActivity.transitionRunning = false;
            mainActivity.showFragment(this.tag, this.data, this.delayMillis, 0.0d, 0.0d, null);
        }
    }

    @Override
    public final void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
    }
}
