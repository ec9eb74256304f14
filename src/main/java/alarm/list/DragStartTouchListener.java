package alarm.list;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.annotation.NonNull;

import s1.j1_2;
import s1.u_2;
import s1.w_2;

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
        // A touch down starts a drag at once, without waiting for a long press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            w_2 touchHelper = owner.mainActivity.itemTouchHelper;
            View recyclerView = touchHelper.q;

            // The dragging flags are taken from the callback value for this layout direction; the
            // mask keeps only those bits, and no drag starts when none are set.
            if ((u_2.b(983055, recyclerView.getLayoutDirection()) & 0x00FF0000) != 0) {
                j1_2 viewHolder = holder;
                // A holder not attached to the helper's RecyclerView is only logged, not dragged.
                if (viewHolder.a.getParent() != touchHelper.q) {
                    Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
                } else {
                    // Any earlier tracker is recycled before a new one is obtained so it is not
                    // leaked.
                    if (touchHelper.s != null) {
                        VelocityTracker tracker = touchHelper.s;
                        tracker.recycle();
                    }

                    touchHelper.s = VelocityTracker.obtain();
                    touchHelper.i = 0;
                    touchHelper.h = 0;
                    touchHelper.n(viewHolder, 2);
                }
            } else {
                Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP) && (v != null)) {
            // Lets the view run its click handling, since this listener always consumes the touch.
            v.performClick();
        }

        return true;
    }
}
