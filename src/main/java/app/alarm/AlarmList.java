package app.alarm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;

import alarm.storage.AlarmProjection;
import app.util.AppUtils;
import com.altevo.dorvotix.DorvoTixApplication;

/**
 * The stored alarms, in list order, kept in step with the content provider. Every change made
 * here is persisted and told to the listeners.
 */
public final class AlarmList extends ArrayList<Alarm> {
    public final ArrayList<AlarmListListener> listeners = new ArrayList<>();
    private final ContentResolver resolver;

    /** Loads every stored alarm; the list order is the order of the row ids. */
    public AlarmList(Context context) {
        resolver = context.getContentResolver();
        // Ordering by _id restores the order that storeOrder last wrote. A null cursor gives an
        // empty list, and try-with-resources skips close for null.
        try (Cursor c = resolver.query(AlarmContract.contentUri, AlarmProjection.columns, null, null, AlarmContract.idColumn[0])) {
            while (c != null && c.moveToNext()) {
                String type = c.getString(c.getColumnIndex(AlarmContract.typeColumn[0]));
                add("GEO".equals(type) ? new GeoAlarm(c) : new TimeAlarm(c));
            }
        }
    }

    private Uri uriOf(Alarm alarm) {
        return ContentUris.withAppendedId(AlarmContract.contentUri, alarm.alarmId);
    }

    private int indexOfId(long id) {
        for (int i = 0; i < size(); i++) {
            if (get(i).alarmId == id) {
                return i;
            }
        }
        return -1;
    }

    /** Stores a new alarm, which gets its id, and appends it. */
    public void addAlarm(Alarm alarm) {
        // The alarm takes the inserted row's id before it is added, so listeners see it with its
        // stored id.
        alarm.alarmId = ContentUris.parseId(resolver.insert(AlarmContract.contentUri, alarm.getDatabaseValues()));
        add(alarm);
        // Listeners are iterated over a copy, so one of them may add or remove listeners while
        // being told.
        for (AlarmListListener l : new ArrayList<>(listeners)) {
            l.onAlarmAdded(size() - 1);
        }
    }

    /**
     * Stores the alarm and puts it in place of the list's alarm with the same id (callers may pass
     * a copy). kind: 1 internal, 2 by the user, 3 edited or loaded; listeners hear of it only when
     * notify is set.
     */
    public void updateAlarm(Alarm alarm, int kind, boolean notify) {
        // The row is written even when no list alarm has this id; the list and listeners are then
        // left unchanged.
        resolver.update(uriOf(alarm), alarm.getDatabaseValues(), null, null);
        int index = indexOfId(alarm.alarmId);
        if (index < 0) {
            return;
        }
        set(index, alarm);
        if (notify) {
            for (AlarmListListener l : new ArrayList<>(listeners)) {
                l.onAlarmChanged(index, kind);
            }
        }
    }

    /** The alarm with this id, or null. */
    public Alarm getAlarmById(long id) {
        int index = indexOfId(id);
        return index < 0 ? null : get(index);
    }

    /**
     * Turns the alarms of the class (all when null) on or off: an active geo alarm is armed (2),
     * an active time alarm is on (3), an inactive one is off (1). Listeners are not told.
     */
    public void setAlarmStates(Class<? extends Alarm> cls, boolean active) {
        for (Alarm alarm : this) {
            if (cls == null || cls.isInstance(alarm)) {
                // setType(3) also restores the full snooze count and may move a one-time alarm's
                // date.
                alarm.setType(!active ? 1 : alarm instanceof GeoAlarm ? 2 : 3);
                resolver.update(uriOf(alarm), alarm.getDatabaseValues(), null, null);
            }
        }
    }

    /** Counts the alarms of the class (all when null), only those not off when activeOnly. */
    public int countAlarms(Class<? extends Alarm> cls, boolean activeOnly) {
        int count = 0;
        for (Alarm alarm : this) {
            if ((cls == null || cls.isInstance(alarm)) && (!activeOnly || alarm.type != 1)) {
                count++;
            }
        }
        return count;
    }

    /** Counts the geo alarms that are off but that their schedule turns on. */
    public int countScheduledGeoAlarms() {
        int count = 0;
        for (Alarm alarm : this) {
            if (alarm instanceof GeoAlarm && alarm.type == 1 && ((GeoAlarm) alarm).scheduled) {
                count++;
            }
        }
        return count;
    }

    /** Sorts the alarms by name, A to Z or Z to A, and stores that order. */
    public void setSortAscending(boolean ascending) {
        // Names are compared ignoring case. The sort is stable, so equal names keep their relative
        // order.
        sort((a, b) -> ascending ? a.name.compareToIgnoreCase(b.name) : b.name.compareToIgnoreCase(a.name));
        storeOrder();
        for (AlarmListListener l : new ArrayList<>(listeners)) {
            l.onAlarmsReordered();
        }
    }

    /** Moves an alarm to another position and stores the new order; the caller redraws. */
    public void move(int from, int to) {
        // This uses super.remove, because this class's remove would delete the row and notify
        // listeners.
        add(to, super.remove(from));
        storeOrder();
    }

    /**
     * The list order is the order of the row ids, so the rows' ids, in ascending order, are given
     * to the alarms in list order and each row is written again. The scheduled time alarm is
     * named by its id, so it is scheduled again under the new ids.
     */
    private void storeOrder() {
        ArrayList<Long> ids = new ArrayList<>();
        for (Alarm alarm : this) {
            ids.add(alarm.alarmId);
        }
        Collections.sort(ids);
        // For example, ids 7, 3, 9 in list order are sorted to 3, 7, 9 and handed out in list
        // order. The first alarm becomes 3, the second 7 and the third 9, and every row is
        // rewritten.
        for (int i = 0; i < size(); i++) {
            get(i).alarmId = ids.get(i);
            resolver.update(uriOf(get(i)), get(i).getDatabaseValues(), null, null);
        }
        AppUtils.rescheduleNextTimeAlarm(DorvoTixApplication.instance);
    }

    /**
     * Deletes the alarm at the index from storage and from the list before the listeners hear
     * onAlarmRemoving, so what they schedule then no longer includes it.
     */
    @Override
    public Alarm remove(int index) {
        Alarm alarm = super.remove(index);
        resolver.delete(uriOf(alarm), null, null);
        // Every listener hears onAlarmRemoving before any listener hears onAlarmRemoved.
        for (AlarmListListener l : new ArrayList<>(listeners)) {
            l.onAlarmRemoving();
        }
        for (AlarmListListener l : new ArrayList<>(listeners)) {
            l.onAlarmRemoved(index);
        }
        return alarm;
    }
}
