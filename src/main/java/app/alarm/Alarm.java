/*
 * Holds the state every alarm shares and moves it between three forms: a database row (Cursor
 * constructor and toContentValues), a Parcel (Parcel constructor and writeToParcel) and a copy
 * (copy constructor). Subclasses supply snooze defaults, icons, notifications and their own
 * database values. When an alarm becomes active, setType refills the snooze count and moves a
 * one-time time alarm's date. setRingtone maps empty and system-default sounds to fixed markers.
 */
package app.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.altevo.dorvotix.DorvoTixApplication;

import java.util.Calendar;

/**
 * Fields and storage shared by time and geo alarms. type: 1 off, 2 geo alarm armed (waiting to
 * leave its area first), 3 active, 4 ringing, 5 snoozed.
 */
public abstract class Alarm implements Parcelable {
    /**
     * A new alarm starts active (3).
     */
    public int type = 3;
    public long alarmId = -1;                   // -1 while the alarm is not stored
    public String name = "";
    public String description = "";
    public String note = "";
    /**
     * Carried in parcels and copies but never written to or read from the database, so a loaded
     * alarm always starts unselected.
     */
    public boolean selected = false;
    /** Never null; "DEFAULT" stands for the system's alarm sound and "SILENT" for none. */
    public Uri ringtone = Uri.parse("DEFAULT");
    public int volume = 0;                      // legacy, kept for the stored column
    public int volumePercent = -1;              // -1: use the alarm stream's volume
    public boolean loop = true;
    public boolean increasingVolume = false;
    public boolean vibrate = true;
    public boolean snoozingEnabled;
    public int snoozeInterval;                  // seconds; 0 or less uses the default length
    /**
     * snoozesLeft is set back to this full count by setType(3) and by the no-argument constructor.
     */
    public int snoozeRepeat;
    public int snoozesLeft;
    public long lastSnooze = -1;
    public int year;
    public int month;                           // 0-based, as Calendar
    public int day;
    public int hour;
    public int minute;
    public boolean repeatable = false;
    /** Index 0 is Sunday, as Calendar.DAY_OF_WEEK - 1. */
    public boolean[] repeatDays = new boolean[7];

    /**
     * A new alarm is due today at the current hour and minute. The three snooze defaults come from
     * abstract methods, which run here before any subclass field is initialized, so overrides must
     * not read such fields.
     */
    public Alarm() {
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        snoozingEnabled = isSnoozingEnabledByDefault();
        snoozeRepeat = getDefaultSnoozesCount();
        snoozesLeft = snoozeRepeat;
    }

    /**
     * Reads one row by column name, so the cursor must include every column used here. The type
     * column is not read here, and selected stays false.
     */
    public Alarm(Cursor c) {
        alarmId = c.getLong(c.getColumnIndex(AlarmContract.idColumn[0]));
        name = c.getString(c.getColumnIndex(AlarmContract.nameColumn[0]));
        description = c.getString(c.getColumnIndex(AlarmContract.descriptionColumn[0]));
        note = c.getString(c.getColumnIndex(AlarmContract.noteColumn[0]));
        // The active column holds the state code kept in type.
        type = c.getInt(c.getColumnIndex(AlarmContract.activeColumn[0]));
        // String.valueOf turns a null column into the text null, which setRingtone stores as
        // SILENT.
        setRingtone(Uri.parse(String.valueOf(c.getString(c.getColumnIndex(AlarmContract.ringtoneColumn[0])))));
        volume = c.getInt(c.getColumnIndex(AlarmContract.volumeColumn[0]));
        volumePercent = c.getInt(c.getColumnIndex(AlarmContract.volumePercentColumn[0]));
        loop = c.getInt(c.getColumnIndex(AlarmContract.loopColumn[0])) != 0;
        increasingVolume = c.getInt(c.getColumnIndex(AlarmContract.increasingVolumeColumn[0])) != 0;
        vibrate = c.getInt(c.getColumnIndex(AlarmContract.vibrateColumn[0])) != 0;
        snoozingEnabled = c.getInt(c.getColumnIndex(AlarmContract.snoozingEnabledColumn[0])) != 0;
        snoozeInterval = c.getInt(c.getColumnIndex(AlarmContract.snoozeLengthColumn[0]));
        snoozeRepeat = c.getInt(c.getColumnIndex(AlarmContract.snoozesCountColumn[0]));
        snoozesLeft = c.getInt(c.getColumnIndex(AlarmContract.snoozesLeftColumn[0]));
        lastSnooze = c.getLong(c.getColumnIndex(AlarmContract.lastSnoozeColumn[0]));
        year = c.getInt(c.getColumnIndex(AlarmContract.yearColumn[0]));
        month = c.getInt(c.getColumnIndex(AlarmContract.monthColumn[0]));
        day = c.getInt(c.getColumnIndex(AlarmContract.dayColumn[0]));
        hour = c.getInt(c.getColumnIndex(AlarmContract.hourColumn[0]));
        minute = c.getInt(c.getColumnIndex(AlarmContract.minuteColumn[0]));
        repeatable = c.getInt(c.getColumnIndex(AlarmContract.repeatableColumn[0])) != 0;
        // Bit i of the stored mask is repeatDays[i]: Sunday and Tuesday give bits 0 and 2, a mask
        // of 5.
        int days = c.getInt(c.getColumnIndex(AlarmContract.daysOfWeekColumn[0]));
        for (int i = 0; i < 7; i++) {
            repeatDays[i] = (days & (1 << i)) != 0;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added to one must
     * be added to the other at the same place.
     */
    public Alarm(Parcel p) {
        type = p.readInt();
        alarmId = p.readLong();
        name = p.readString();
        description = p.readString();
        note = p.readString();
        selected = p.readInt() != 0;
        ringtone = Uri.parse(p.readString());
        volume = p.readInt();
        volumePercent = p.readInt();
        loop = p.readInt() != 0;
        increasingVolume = p.readInt() != 0;
        vibrate = p.readInt() != 0;
        snoozingEnabled = p.readInt() != 0;
        snoozeInterval = p.readInt();
        snoozeRepeat = p.readInt();
        snoozesLeft = p.readInt();
        lastSnooze = p.readLong();
        year = p.readInt();
        month = p.readInt();
        day = p.readInt();
        hour = p.readInt();
        minute = p.readInt();
        repeatable = p.readInt() != 0;
        // Fills the existing seven-element array, so the written array must also have seven
        // entries.
        p.readBooleanArray(repeatDays);
    }

    /**
     * Field-by-field copy. The days array is cloned, so editing the copy's days leaves the source
     * alone, while the immutable strings and Uri are shared.
     */
    public Alarm(Alarm a) {
        type = a.type;
        alarmId = a.alarmId;
        name = a.name;
        description = a.description;
        note = a.note;
        selected = a.selected;
        ringtone = a.ringtone;
        volume = a.volume;
        volumePercent = a.volumePercent;
        loop = a.loop;
        increasingVolume = a.increasingVolume;
        vibrate = a.vibrate;
        snoozingEnabled = a.snoozingEnabled;
        snoozeInterval = a.snoozeInterval;
        snoozeRepeat = a.snoozeRepeat;
        snoozesLeft = a.snoozesLeft;
        lastSnooze = a.lastSnooze;
        year = a.year;
        month = a.month;
        day = a.day;
        hour = a.hour;
        minute = a.minute;
        repeatable = a.repeatable;
        repeatDays = a.repeatDays.clone();
    }

    /**
     * In seconds; getSnoozeLength uses it when no interval of the alarm's own is set.
     */
    public abstract int getDefaultSnoozeLength();

    public abstract int getDefaultSnoozesCount();

    public abstract boolean isSnoozingEnabledByDefault();

    public abstract int getIconResourceId(Context context);

    public abstract AlarmInfo createNotification(Context context, boolean showDesc);

    public abstract AlarmInfo createNotificationForTarget(Context context, Object due, boolean showDesc);

    public abstract ContentValues getDatabaseValues();

    public abstract Alarm copy();

    /**
     * Activating an alarm gives it its full count of snoozes again; a one-time time alarm whose
     * time has passed moves to today, or to tomorrow when its time of day has passed too.
     */
    public void setType(int type) {
        this.type = type;
        // Only activation to 3 does more than store the code; every other code, such as the geo
        // state 2, just sets type.
        if (type == 3) {
            snoozesLeft = snoozeRepeat;
            Calendar now = Calendar.getInstance();
            Calendar due = (Calendar) now.clone();
            // The due moment is built on a clone of now, so its milliseconds come from now and its
            // seconds are cleared.
            due.set(year, month, day, hour, minute, 0);
            // Example: a one-time time alarm for 07:00 three days ago gets tomorrow's date when
            // activated at 09:00, and today's when activated at 06:00. Repeating and geo alarms
            // keep their date.
            if (this instanceof TimeAlarm && !repeatable && !due.after(now)) {
                // Only the date moves to today; hour and minute stay.
                due.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                if (!due.after(now)) {
                    due.add(Calendar.DAY_OF_MONTH, 1);
                }
                setDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
            }
        }
    }

    /**
     * Takes the values as given, with no range check; month is 0-based.
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** A missing ringtone is stored as "SILENT" and the system's alarm sound as "DEFAULT". */
    public void setRingtone(Uri uri) {
        // The text null covers a null column read by the Cursor constructor.
        if (uri == null || uri.toString().isEmpty() || uri.toString().equals("null")) {
            ringtone = Uri.parse("SILENT");
        } else if (uri.equals(Settings.System.DEFAULT_ALARM_ALERT_URI)) {
            ringtone = Uri.parse("DEFAULT");
        } else {
            ringtone = uri;
        }
    }

    public int getSnoozeLength() {
        // Any interval above 0 wins: 300 gives 300, while 0 or -1 gives the subclass default.
        return snoozeInterval > 0 ? snoozeInterval : getDefaultSnoozeLength();
    }

    /** The volume in percent; without an own volume, the alarm stream's current one. */
    public int getVolumePercent() {
        if (volumePercent >= 0) {
            return volumePercent;
        }
        AudioManager am = (AudioManager) DorvoTixApplication.instance.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // Integer division rounds down: level 5 of 7 gives 500 / 7 = 71. A maximum of 0 would
        // divide by zero, so it reports 100 instead.
        return max > 0 ? am.getStreamVolume(AudioManager.STREAM_ALARM) * 100 / max : 100;
    }

    /**
     * A one-line summary for logs; month is shown 1-based, and a volume of -1 prints as -1%.
     */
    public String describeState() {
        return "id: " + alarmId + ", type: " + type + ", name: " + name + ", ringtone: " + ringtone
                + ", volume: " + volumePercent + "%, loop: " + loop + ", increasing: " + increasingVolume
                + ", vibrate: " + vibrate + ", snoozing: " + snoozingEnabled + " (" + snoozeInterval + " s, "
                + snoozesLeft + "/" + snoozeRepeat + " left, last " + lastSnooze + ")"
                + ", date: " + year + "-" + (month + 1) + "-" + day + ", time: " + hour + ":" + minute
                + ", repeatable: " + repeatable;
    }

    /**
     * Writes every shared column except the id and type columns, and leaves out selected. The row
     * is chosen by its URI, and AlarmList takes the id from the insert.
     */
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put(AlarmContract.nameColumn[0], name);
        v.put(AlarmContract.descriptionColumn[0], description);
        v.put(AlarmContract.noteColumn[0], note);
        v.put(AlarmContract.activeColumn[0], type);
        v.put(AlarmContract.ringtoneColumn[0], ringtone.toString());
        v.put(AlarmContract.volumeColumn[0], volume);
        v.put(AlarmContract.volumePercentColumn[0], volumePercent);
        v.put(AlarmContract.loopColumn[0], loop ? 1 : 0);
        v.put(AlarmContract.increasingVolumeColumn[0], increasingVolume ? 1 : 0);
        v.put(AlarmContract.vibrateColumn[0], vibrate ? 1 : 0);
        v.put(AlarmContract.snoozingEnabledColumn[0], snoozingEnabled ? 1 : 0);
        v.put(AlarmContract.snoozeLengthColumn[0], snoozeInterval);
        v.put(AlarmContract.snoozesCountColumn[0], snoozeRepeat);
        v.put(AlarmContract.snoozesLeftColumn[0], snoozesLeft);
        v.put(AlarmContract.lastSnoozeColumn[0], lastSnooze);
        v.put(AlarmContract.yearColumn[0], year);
        v.put(AlarmContract.monthColumn[0], month);
        v.put(AlarmContract.dayColumn[0], day);
        v.put(AlarmContract.hourColumn[0], hour);
        v.put(AlarmContract.minuteColumn[0], minute);
        v.put(AlarmContract.repeatableColumn[0], repeatable ? 1 : 0);
        // Packs the days into the bit mask the Cursor constructor unpacks, bit i for
        // repeatDays[i].
        int days = 0;
        for (int i = 0; i < 7; i++) {
            if (repeatDays[i]) {
                days |= 1 << i;
            }
        }
        v.put(AlarmContract.daysOfWeekColumn[0], days);
        return v;
    }

    /**
     * The parcel holds no file descriptors, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the Parcel constructor; the ringtone goes out as
     * text and returns through Uri.parse.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(type);
        p.writeLong(alarmId);
        p.writeString(name);
        p.writeString(description);
        p.writeString(note);
        p.writeInt(selected ? 1 : 0);
        p.writeString(ringtone.toString());
        p.writeInt(volume);
        p.writeInt(volumePercent);
        p.writeInt(loop ? 1 : 0);
        p.writeInt(increasingVolume ? 1 : 0);
        p.writeInt(vibrate ? 1 : 0);
        p.writeInt(snoozingEnabled ? 1 : 0);
        p.writeInt(snoozeInterval);
        p.writeInt(snoozeRepeat);
        p.writeInt(snoozesLeft);
        p.writeLong(lastSnooze);
        p.writeInt(year);
        p.writeInt(month);
        p.writeInt(day);
        p.writeInt(hour);
        p.writeInt(minute);
        p.writeInt(repeatable ? 1 : 0);
        p.writeBooleanArray(repeatDays);
    }
}
