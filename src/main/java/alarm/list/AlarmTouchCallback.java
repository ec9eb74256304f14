package alarm.list;

import androidx.annotation.NonNull;

import com.altevo.dorvotix.DorvoTixApplication;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Item touch callback of the alarms list. */
public final class AlarmTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Adapter this callback was created for.
     */
    public final AlarmListAdapter host;

    public AlarmTouchCallback(@NonNull AlarmListAdapter adapter) {
        this.host = adapter;
    }

    /** Items are dragged in every direction (0xF000F) and never swiped. */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    /** Moves the dragged alarm to the target's place in the list, which stores the new order. */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = host.toAlarmIndex(viewHolder.getAdapterPosition());
        int to = host.toAlarmIndex(target.getAdapterPosition());
        if (from < 0 || to < 0)
            return false;
        host.alarms.move(from, to);
        host.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /** The drag has ended: storing the order gave the alarms new ids, which the shortcuts carry. */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        DorvoTixApplication.instance.updateShortcuts(host.activity);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /** Drags start only from the drag handle (DragStartTouchListener). */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
