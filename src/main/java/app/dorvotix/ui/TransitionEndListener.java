/*
 * One-shot layout transition listener for MainActivity that shows a fragment once an animated
 * layout change ends. It carries the tag, perimeter object and alarm id passed on to showFragment.
 * It relies on the activity's transitionRunning flag, which must still be true when an end arrives
 * for anything to happen.
 */
package app.dorvotix.ui;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import com.altevo.dorvotix.ui.activity.MainActivity;

public final class TransitionEndListener implements LayoutTransition.TransitionListener {
    public final long alarmId;
    /**
     * Kept untyped and handed to showFragment unchanged.
     */
    public final Object perimeter;
    public final String tag;
    public final LayoutTransition transition;

    public final MainActivity activity;

    public TransitionEndListener(MainActivity mainActivity, LayoutTransition layoutTransition, String tag, Object perimeter, long alarmId) {
        this.activity = mainActivity;
        this.transition = layoutTransition;
        this.tag = tag;
        this.perimeter = perimeter;
        this.alarmId = alarmId;
    }

    @Override
    public final void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
        MainActivity mainActivity = this.activity;
        // transitionRunning makes the fragment appear only once. The listener removes itself and
        // clears the flag before displaying, so later transition ends do nothing.
        if (mainActivity.transitionRunning) {
            this.transition.removeTransitionListener(this);
            mainActivity.transitionRunning = false;
            mainActivity.showFragment(this.tag, this.perimeter, this.alarmId, 0.0d, 0.0d, null);
        }
    }

    /**
     * Nothing happens when a transition starts.
     */
    @Override
    public final void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
    }
}
