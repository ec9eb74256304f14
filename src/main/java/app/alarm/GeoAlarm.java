/*
 * Models an alarm tied to a circular area around a map point, with a direction of ENTER or LEAVE,
 * and adds to Alarm the saved map view, SMS settings and schedule flags. The same fields move
 * through four routes: a Cursor row, a Parcel, the copy constructor and getDatabaseValues, and the
 * Parcel read order must mirror writeToParcel. createNotification picks the most recent known
 * location and hands it to createNotificationForTarget. That method measures the straight-line
 * distance to the center and builds an AlarmInfo status from it. The static lastLocation is shared
 * by all instances and caches the last location used.
 */
package app.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;

import com.google.android.gms.internal.measurement.PermissionHelper;
import com.google.android.gms.maps.model.LatLng;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;

import java.security.InvalidParameterException;

import androidx.preference.PreferenceManager;
import util.EnumOrdinals;
import parcel.AlarmCreator;

public final class GeoAlarm extends Alarm
{
	/**
	 * Double.MIN_VALUE in both coordinates marks the center as unset, as hasPerimeter checks, and
	 * perimeter -1 likewise marks the radius as unset.
	 */
	public LatLng position = new LatLng(Double.MIN_VALUE, Double.MIN_VALUE);
	public int perimeter = -1;

	public static final int ENTER = 1;
	public static final int LEAVE = 2;
	/**
	 * Only ENTER and LEAVE are expected; getDatabaseValues stores them as the strings "ENTER" or
	 * "LEAVE", and the Cursor constructor maps anything other than "LEAVE" back to ENTER.
	 */
	public int direction = ENTER;

	/**
	 * True only when a positive radius and both center coordinates are set; e.g. perimeter 500
	 * with an unset latitude still gives false.
	 */
	public boolean hasPerimeter() { return (perimeter > 0) && (position.latitude != Double.MIN_VALUE) && (position.longitude != Double.MIN_VALUE); }

	// position and zoom recorded from map
	public LatLng mapPosition = new LatLng(Double.MIN_VALUE, Double.MIN_VALUE);
	public float mapZoom = 0;

	public boolean smsOnAlarm = false;

	// recipient and text of the SMS sent on alarm
	public String phoneNumber;
	public String smsText;

	public boolean scheduled = false;
	public boolean staysOn = false;

	public final androidx.appcompat.widget.SampleHistory sampleHistory = new androidx.appcompat.widget.SampleHistory();

	/**
	 * Static, so it is shared across every GeoAlarm; createNotification refreshes it and
	 * createNotificationForTarget falls back to it when given no location.
	 */
	public static Location lastLocation;

	/**
	 * Builds a new alarm from the user's default geo settings; each preference is applied only
	 * when its key exists, so missing keys leave whatever the superclass set.
	 */
	public GeoAlarm(final Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		if (prefs.contains(context.getString(R.string.id_default_geo_alarm_ringtone)))
		{
			setRingtone(Uri.parse(prefs.getString(context.getString(R.string.id_default_geo_alarm_ringtone), "")));
		}
		
		if (prefs.contains(context.getString(R.string.id_default_geo_alarm_vibrations)))
		{
			vibrate = prefs.getBoolean(context.getString(R.string.id_default_geo_alarm_vibrations), true);
		}

		if (prefs.contains(context.getString(R.string.id_default_geo_alarm_sound_volume_percent)))
		{
			volumePercent = prefs.getInt(context.getString(R.string.id_default_geo_alarm_sound_volume_percent), -1);
		}

		if (prefs.contains(context.getString(R.string.id_default_geo_alarm_sound_increasing)))
		{
			increasingVolume = prefs.getBoolean(context.getString(R.string.id_default_geo_alarm_sound_increasing), false);
		}		
	}

	/**
	 * Reads a stored row after super(cursor) has read the shared columns; column names come from
	 * element 0 of each GeoAlarmContract array, the same ones getDatabaseValues writes.
	 */
	public GeoAlarm(Cursor cursor)
	{
		super(cursor);

		double lat = cursor.getDouble(cursor.getColumnIndex(GeoAlarmContract.latitudeColumn[0]));
		double lng = cursor.getDouble(cursor.getColumnIndex(GeoAlarmContract.longitudeColumn[0 ]));

		double mapLat = cursor.getDouble(cursor.getColumnIndex(GeoAlarmContract.mapLatitudeColumn[0]));
		double mapLng = cursor.getDouble(cursor.getColumnIndex(GeoAlarmContract.mapLongitudeColumn[0 ]));

		position = new LatLng(lat, lng);
		perimeter = cursor.getInt(cursor.getColumnIndex(GeoAlarmContract.perimeterColumn[0]));

		direction = cursor.getString(cursor.getColumnIndex(GeoAlarmContract.directionColumn[0])).equals("LEAVE") ? LEAVE : ENTER; // allowed is LEAVE or ENTER
		
		mapPosition = new LatLng(mapLat, mapLng);
		mapZoom = cursor.getFloat(cursor.getColumnIndex(GeoAlarmContract.mapZoomColumn[0]));

		// Booleans are stored as integers, so any non-zero value reads as true.
		smsOnAlarm = cursor.getInt(cursor.getColumnIndex(GeoAlarmContract.smsOnAlarmColumn[0])) != 0;
		phoneNumber = cursor.getString(cursor.getColumnIndex(GeoAlarmContract.phoneNumberColumn[0]));
		smsText = cursor.getString(cursor.getColumnIndex(GeoAlarmContract.smsTextColumn[0]));

		scheduled = cursor.getInt(cursor.getColumnIndex(GeoAlarmContract.scheduleEnabledColumn[0])) != 0;
		staysOn = cursor.getInt(cursor.getColumnIndex(GeoAlarmContract.staysOnColumn[0])) != 0;
	}

	/**
	 * Reads fields after the superclass part, in exactly the order writeToParcel writes them;
	 * reordering either side shifts every later value.
	 */
	public GeoAlarm(Parcel source)
	{
		super(source);
		position = new LatLng(source.readDouble(), source.readDouble());
		perimeter = source.readInt();

		// direction is sent as an ordinal and mapped back through EnumOrdinals.values, the reverse
		// of EnumOrdinals.ordinal in writeToParcel.
		direction = EnumOrdinals.values(2)[source.readInt()];

		mapPosition = new LatLng(source.readDouble(), source.readDouble());
		mapZoom = source.readFloat();

		smsOnAlarm = source.readInt() != 0;
		phoneNumber = source.readString();
		smsText = source.readString();

		scheduled = source.readInt() != 0;
		staysOn = source.readInt() != 0;
	}

	/**
	 * Field values are assigned directly, so position and mapPosition refer to the same LatLng
	 * objects as the source alarm.
	 */
	public GeoAlarm(final GeoAlarm alarm)
	{
		super(alarm);

		position = alarm.position;
		perimeter = alarm.perimeter;
		direction = alarm.direction;

		mapPosition = alarm.mapPosition;
		mapZoom = alarm.mapZoom;

		smsOnAlarm = alarm.smsOnAlarm;
		phoneNumber = alarm.phoneNumber;
		smsText = alarm.smsText;

		scheduled = alarm.scheduled;
		staysOn = alarm.staysOn;
	}

	/**
	 * Geo alarms default to no snoozing: zero length, zero count, disabled.
	 */
	@Override
	public int getDefaultSnoozeLength() { return 0; }
	
	@Override
	public int getDefaultSnoozesCount() { return 0; } 

	@Override
	public boolean isSnoozingEnabledByDefault() { return false; }
	
	/**
	 * Resolves the theme attribute to a resource id, so the icon follows the active theme.
	 */
	@Override
	public int getIconResourceId(final Context context)
	{
		Resources.Theme theme = context.getTheme();
		
		TypedValue value = new TypedValue();
		theme.resolveAttribute(R.attr.ic_type_geo, value, true);
		return value.resourceId;
	}
	
	@Override
	public AlarmInfo createNotification(final Context context, boolean showDesc)
	{
		// The localized direction label goes into every AlarmInfo returned below.
		String direction = context.getString(this.direction == GeoAlarm.LEAVE ? R.string.text_geo_alarm_type_leave : R.string.text_geo_alarm_type_enter);

		// Notification permission is checked first, then location permission. Both checks are
		// skipped when PermissionHelper.requestInProgress is set. Either failure returns a status with permission state 2 and
		// no distances.
		if (!PermissionHelper.requestInProgress && !PermissionHelper.hasNotificationPermission(context))
		{
			return new AlarmInfo(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, context.getString(R.string.text_no_notification_permission), null, direction, 2);
		}
		if (!PermissionHelper.requestInProgress && !PermissionHelper.hasLocationPermission(context))
		{
			return new AlarmInfo(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, context.getString(R.string.text_no_location_permission), null, direction, 2);
		}
		// With type 1 and scheduled set, the status reports being enabled by the scheduler and no
		// distance is computed.
		if (type == 1 && scheduled)
		{
			return new AlarmInfo(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, context.getString(R.string.text_enabled_by_scheduler), null, direction, 1);
		}

		// Prefers the application's previousLocation and only falls back to the cached
		// lastLocation; the one used is stored back so later calls without a fresh fix still show
		// a distance.
		Location location = (DorvoTixApplication.previousLocation != null) ? DorvoTixApplication.previousLocation : lastLocation;

		if (location != null)
		{
			lastLocation = location;
			return createNotificationForTarget(context, location, showDesc);
		}

		return new AlarmInfo(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, context.getString(R.string.text_location_unknown), null, direction, 1);
	}

	@Override
	public AlarmInfo createNotificationForTarget(final Context context, final Object due, boolean showDesc)
	{
		// due may be null or a Location; any other type throws InvalidParameterException.
		if (due != null)
		{
			if (!(due instanceof Location))
			{
				throw new InvalidParameterException("GeoAlarm.due parameter has to be a Location");
			}
		}

		String direction = context.getString(this.direction == GeoAlarm.LEAVE ? R.string.text_geo_alarm_type_leave : R.string.text_geo_alarm_type_enter);

		if (type == 1 && scheduled)
		{
			return new AlarmInfo(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, context.getString(R.string.text_enabled_by_scheduler), null, direction, 1);
		}

		// A null due falls back to the cached lastLocation.
		Location location = (due != null) ? (Location)due : lastLocation;

		if (location == null)
		{
			return new AlarmInfo(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, context.getString(R.string.text_location_unknown), null, direction, 1);
		}

		String status;
		
		float[] lengths = new float[1];
		// distanceBetween writes the distance in meters into lengths[0]; the cast truncates, e.g.
		// 812.9 m becomes 812.
		Location.distanceBetween(location.getLatitude(), location.getLongitude(), position.latitude, position.longitude, lengths);
		int aerianDistance = (int)lengths[0];

		if (this.direction == GeoAlarm.ENTER)
		{
			String prefix = context.getString(R.string.text_geo_alarm_prefix); 
			String body = DorvoTixApplication.instance.alarmNotifier.formatDistance(context, aerianDistance, false);
			String suffix = context.getString(R.string.text_geo_alarm_suffix); 
			
			// The ± accuracy is appended only when showDesc is true, and only in this ENTER
			// branch.
			if (showDesc == true) // add estimation range, only for enter alarms
			{
				float accuracy = location.getAccuracy();
									
				body += " (" + "\u00B1" + DorvoTixApplication.instance.alarmNotifier.formatDistance(context, (int)accuracy, false) + ")";		
			}

			// The localized prefix or suffix may be empty, so a space is added only next to a
			// non-empty part; e.g. an empty prefix yields body + " " + suffix.
			if (!prefix.isEmpty() && !suffix.isEmpty())
			{			
				status = prefix + " " + body + " " + suffix;
			}
			else
			{
				if (!prefix.isEmpty())
				{
					status = prefix + " " + body;
				}
				else if (!suffix.isEmpty())
				{
					status = body + " " + suffix;
				}				
				else
				{
					status = body;
				}				
			}
			
			// Distance to the area border; e.g. 812 m from a 500 m perimeter gives 312, while 300
			// m gives -200, meaning already inside.
			int remaining = aerianDistance - perimeter;
			if (remaining < 0)
			{
				// For type 2 the status is replaced by the enabled-when-outside message; otherwise
				// the plain status is kept as detail and the summary gets the in-area note.
				if (type != 2)
				{
					String detail = status;
					status += " (" + context.getString(R.string.text_in_alarm_area) + ")";
					return new AlarmInfo(aerianDistance, Integer.MIN_VALUE, remaining, status, detail, direction, 1);
				}
				else
				{
					status = context.getString(R.string.text_enabled_when_outside_alarm_area);
					return new AlarmInfo(aerianDistance, Integer.MIN_VALUE, remaining, status, null, direction, 1); 
				}
			}				

			return new AlarmInfo(aerianDistance, Integer.MIN_VALUE, remaining, status, null, direction, 1); 
		}
		else
		{
			// For LEAVE the sign is reversed: remaining stays positive while inside, e.g.
			// perimeter 1000 and distance 400 give 600 to the border.
			int remaining = perimeter - aerianDistance;
			
			if (remaining > 0)
			{
				status = DorvoTixApplication.instance.alarmNotifier.formatDistance(context, remaining, false) + " " + context.getString(R.string.text_from_area_borders);
			}
			else
			{
				// A zero or negative remaining is shown as its absolute value with the in-area
				// text, unless type is 2.
				if (type != 2)
				{
					status = DorvoTixApplication.instance.alarmNotifier.formatDistance(context, -remaining, false) + " " + context.getString(R.string.text_in_alarm_area);
				}
				else
				{
					status = context.getString(R.string.text_enabled_when_outside_alarm_area);
				}
			}
			
			return new AlarmInfo(aerianDistance, Integer.MIN_VALUE, remaining, status, null, direction, 1);
		}
	}

	/**
	 * Sets the position of the hosting Alarm and sets its perimeter if not set already to the value defined in the preferences.
	 * @return whether the perimeter of the hosting Alarm instance has been set in this method
	 */
	public boolean setPosition(LatLng location)
	{
		position = location;

		// A positive perimeter is kept; only an unset one takes the default for the current
		// direction (1000 for LEAVE, 500 for ENTER when the preference is missing), so direction
		// should be set before calling.
		if (perimeter <= 0)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DorvoTixApplication.instance);			
			
			if (direction == GeoAlarm.LEAVE)
			{
				perimeter = prefs.getInt(DorvoTixApplication.instance.getString(R.string.id_default_leave_area_perimeter_value), 1000);
			}
			else
			{
				perimeter = prefs.getInt(DorvoTixApplication.instance.getString(R.string.id_default_enter_area_perimeter_value), 500);
			}

			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public ContentValues getDatabaseValues()
	{
		// Starts from the shared columns and adds the type tag "GEO" plus every geo field,
		// matching the columns the Cursor constructor reads.
		ContentValues values = super.toContentValues();

		values.put(AlarmContract.typeColumn[0], "GEO");
		values.put(GeoAlarmContract.perimeterColumn[0], perimeter);

		String dir = "";
		switch (direction)
		{
		case ENTER: dir = "ENTER"; break;
		case LEAVE: dir = "LEAVE"; break;
		default: throw null;
		}
		values.put(GeoAlarmContract.directionColumn[0], dir);

		values.put(GeoAlarmContract.latitudeColumn[0], position.latitude);
		values.put(GeoAlarmContract.longitudeColumn[0], position.longitude);
		values.put(GeoAlarmContract.mapLatitudeColumn[0], mapPosition.latitude);
		values.put(GeoAlarmContract.mapLongitudeColumn[0], mapPosition.longitude);
		values.put(GeoAlarmContract.mapZoomColumn[0], mapZoom);

		values.put(GeoAlarmContract.smsOnAlarmColumn[0], smsOnAlarm ? 1 : 0);
		values.put(GeoAlarmContract.phoneNumberColumn[0], phoneNumber);
		values.put(GeoAlarmContract.smsTextColumn[0], smsText);

		values.put(GeoAlarmContract.scheduleEnabledColumn[0], scheduled ? 1 : 0);
		values.put(GeoAlarmContract.staysOnColumn[0], staysOn ? 1 : 0);

		return values;
	}

	@Override
	public Alarm copy()
	{
		return new GeoAlarm(this);
	}

	/**
	 * Static CREATOR field that Android's Parcelable mechanism looks up to rebuild objects from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<?> CREATOR = new AlarmCreator(2);

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Write order must stay identical to the Parcel constructor; direction goes out through
		// EnumOrdinals.ordinal and booleans as 1 or 0 ints.
		super.writeToParcel(dest, flags);
		dest.writeDouble(position.latitude);
		dest.writeDouble(position.longitude);
		dest.writeInt(perimeter);

		dest.writeInt(EnumOrdinals.ordinal(direction));

		dest.writeDouble(mapPosition.latitude);
		dest.writeDouble(mapPosition.longitude);
		dest.writeFloat(mapZoom);

		dest.writeInt(smsOnAlarm ? 1 : 0);
		dest.writeString(phoneNumber);
		dest.writeString(smsText);

		dest.writeInt(scheduled ? 1 : 0);
		dest.writeInt(staysOn ? 1 : 0);
	}

	@Override
	public String describeState()
	{
		return super.describeState() +
				", position: ["  +  position.latitude  +  "," + position.longitude +
				"], perimeter: " +  perimeter +
				", direction: "  +  (direction == ENTER ? "enter" : "leave") +
				", map position: ["  +  mapPosition.latitude  +  "," + mapPosition.longitude +
				"], map zoom: " +  mapZoom +

				", sms on alarm: " + (smsOnAlarm ? "yes" : "no") +
				", phone number: " + phoneNumber +
				", sms text: " + smsText +

				", time scheduled:" + (scheduled ? "yes" : "no") +
				", stays on:" + (staysOn ? "yes" : "no");
	}
}
