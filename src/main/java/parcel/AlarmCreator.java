/*
 * The alarm subclass is chosen by the kind given at construction: 2 gives GeoAlarm and any other
 * kind gives TimeAlarm, both when reading an alarm from a Parcel and when making typed arrays.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.alarm.Alarm;
import app.alarm.GeoAlarm;
import app.alarm.TimeAlarm;

/**
 * The Parcelable creator shared by the alarms: kind 2 makes GeoAlarms, kind 3 TimeAlarms.
 */
public final class AlarmCreator implements Parcelable.Creator<Alarm> {
    private final int kind;

    public AlarmCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Alarm createFromParcel(Parcel source) {
        return kind == 2 ? new GeoAlarm(source) : new TimeAlarm(source);
    }

    @Override
    public Alarm[] newArray(int size) {
        return kind == 2 ? new GeoAlarm[size] : new TimeAlarm[size];
    }
}
