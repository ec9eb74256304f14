/*
 * Lets a touch on a row start a drag through the main activity's ItemTouchHelper. The list's touch
 * callback turns long-press dragging off, so drags start only here.
 */
package alarm.list;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;


/**
 * Starts dragging an alarm item when it is touched.
 */
public final class DragStartTouchListener implements View.OnTouchListener {

    public final AlarmListAdapter owner;
    public final AlarmViewHolder holder;

    public DragStartTouchListener(@NonNull AlarmListAdapter owner, @NonNull AlarmViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, @NonNull MotionEvent event) {
        // ACTION_DOWN starts the drag at once, and ACTION_UP is passed on as a click. Returning
        // true consumes every event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.mainActivity.itemTouchHelper.startDrag(holder);
        } else if ((event.getAction() == MotionEvent.ACTION_UP) && (v != null)) {
            v.performClick();
        }

        return true;
    }
}
