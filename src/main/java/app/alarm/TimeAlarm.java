/*
 * Implements the clock-based alarm, whose status is computed by the static computeStatus from the
 * date and time fields it inherits from Alarm. Both createNotification methods ignore their extra
 * arguments and delegate to computeStatus. computeStatus finds the due moment (a fixed date, the
 * next enabled weekday for repeating alarms, or a snoozed state) and formats the seconds left as a
 * localized days, hours and minutes message. snooze() spends one of snoozesLeft, records the time
 * in lastSnooze, sets type 5 and saves through the application's alarm list. computeStatus then
 * reads lastSnooze and type 5 back.
 */
package app.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;

import com.google.android.gms.internal.measurement.PermissionHelper;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;

import java.util.Calendar;

import parcel.AlarmCreator;

public final class TimeAlarm extends Alarm
{
	public static AlarmInfo computeStatus(Context context, Alarm alarm)
	{
		Calendar now = Calendar.getInstance();	
		Calendar due = Calendar.getInstance();
		
		int total = Integer.MIN_VALUE;
		int remaining = Integer.MIN_VALUE;

		if (alarm.repeatable == false)
		{
			due.set(alarm.year, alarm.month, alarm.day, alarm.hour, alarm.minute, 0);

			// Seconds until due, truncated toward zero; a negative value means the moment has
			// passed.
			total = (int)((due.getTimeInMillis() - now.getTimeInMillis()) / 1000);
			remaining = total;
			
			boolean overdue = total < 0 ? true : false;

			if (overdue)
			{
    			// With type 5, total becomes the seconds until lastSnooze plus the snooze length,
    			// e.g. snoozed 120 s ago with a 600 s length gives 480.
    			if (alarm.type == 5)
    			{
    				Calendar next = Calendar.getInstance();
    				next.setTimeInMillis(alarm.lastSnooze);
    				next.add(Calendar.SECOND,  alarm.getSnoozeLength());
    				total = (int)((next.getTimeInMillis() - now.getTimeInMillis()) / 1000);
    				return new AlarmInfo(remaining, total, remaining, context.getString(R.string.text_alarm_snoozed), null, null, 1);
    			}
    			else
    			{
    				if (alarm.type == 4)
    				{
    					return new AlarmInfo(remaining, Integer.MIN_VALUE, remaining, context.getString(R.string.text_alarm_ringing), null, null, 1);
    				}
    				else
    				{
    					return new AlarmInfo(remaining, Integer.MIN_VALUE, remaining, context.getString(R.string.text_alarm_overdue), null, null, 1);
    				}
    			}
			}
		}
		else
		{
			if (alarm.type == 5)
			{
				Calendar next = Calendar.getInstance();
				
				next.setTimeInMillis(alarm.lastSnooze);				
				// For a snoozed repeating alarm the due time is today's hour and minute, moved
				// back a day when lastSnooze falls on another date, so remaining measures from the
				// ring that was snoozed.
				due.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), alarm.hour, alarm.minute, 0);
				
				if (next.get(Calendar.DATE) != due.get(Calendar.DATE)) // snooze interval crosses midnight
				{
					due.add(Calendar.DATE, -1);					
				}
				
				next.add(Calendar.SECOND,  alarm.getSnoozeLength());				
				
				remaining = (int)((due.getTimeInMillis() - now.getTimeInMillis()) / 1000);
				
				total = (int)((next.getTimeInMillis() - now.getTimeInMillis()) / 1000);				
			}
			else
			{						
				due.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), alarm.hour, alarm.minute, 0);
	
				// If today's hour and minute are not strictly in the future, the search starts
				// tomorrow.
				boolean isDueToday = due.getTimeInMillis() - now.getTimeInMillis() > 0 ? true : false;			
				if (!isDueToday)
				{
					due.add(Calendar.DATE, 1);
				}
				
				int i;
				// Checks up to seven consecutive days; repeatDays is indexed by DAY_OF_WEEK minus
				// 1, so index 0 is Sunday.
				for (i = 0; i < 7; i++)
				{	
					// If paranoid crashes happen, we could violate array bounds when "-1". But it seems that the day of week always is within 1..7.
					if (alarm.repeatDays[due.get(Calendar.DAY_OF_WEEK) - 1] == true)
					{
						break;
					}
	
					due.add(Calendar.DATE, 1);
				}
	
				// No weekday is enabled, so it reports the time as undefined with permission state
				// 2.
				if (i >= 7)
				{
					return new AlarmInfo(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, context.getString(R.string.text_alarm_time_undefined), null, null, 2);
				}
	
				remaining = (int)((due.getTimeInMillis() - now.getTimeInMillis()) / 1000);
				total = remaining;
			}
		}
										
		int remainingMinutes;
		// Rounds up to whole minutes, e.g. 61 s gives 2 and 120 s also gives 2.
		if (remaining % 60 == 0)
		{				        
			remainingMinutes = remaining / 60;				
		}
		else
		{
			remainingMinutes = remaining / 60 + 1; 				
		}				
		
    	String msg;
    	
    	String prefix = context.getString(R.string.text_time_alarm_prefix);     	
    	String suffix = context.getString(R.string.text_time_alarm_suffix);
    	
    	String body;
    	
    	// Under 30 seconds shows "<1" minute; from 30 to 59 s the rounded-up value prints 1.
    	if (remaining < 30)
		{
    		body = "<1 " + context.getString(R.string.text_minutes);
		}
    	else if (remainingMinutes < 60)
			{
    		body = remainingMinutes + " " + context.getString(R.string.text_minutes);
			}
    	else if (remainingMinutes < 60 * 24)
    	{
    		int hours = remainingMinutes / 60;
    		int minutes = remainingMinutes % 60;
    		
    		body = hours + " " + context.getString(R.string.text_hours) + " " + minutes + " " + context.getString(R.string.text_minutes);
    	}
    	else
    	{
    		// E.g. 1500 minutes gives 1 day, 1 hour and 0 minutes.
    		int days = remainingMinutes / (60 * 24);
    		int hours = remainingMinutes % (60 * 24) / 60;
    		int minutes = remainingMinutes % 60;		
    		    		
    		body = days + " " + context.getString(R.string.text_days) + " " + hours + " " + context.getString(R.string.text_hours) + " " + minutes + " " + context.getString(R.string.text_minutes);
    	}
		
    	// Same spacing rule as the geo status: a space is added only next to a non-empty prefix or
    	// suffix.
    	if (!prefix.isEmpty() && !suffix.isEmpty())
		{			
    		msg = prefix + " " + body + " " + suffix;
		}
		else
		{
			if (!prefix.isEmpty())
			{
				msg = prefix + " " + body;
			}
			else if (!suffix.isEmpty())
			{
				msg = body + " " + suffix;
			}				
			else
			{
				msg = body;
			}				
		}
    	
		int permissionState = 1;
    	
        // Missing notification permission replaces the message and sets state 2, but the snoozed
        // branch below still uses its own text.
        if (!PermissionHelper.hasNotificationPermission(context))
        {
        	msg = context.getString(R.string.text_no_notification_permission);
			permissionState = 2;
        }		
		
		if (alarm.type == 5)
		{
			return new AlarmInfo(remaining, total, remaining, context.getString(R.string.text_alarm_snoozed), null, null, permissionState);
		}
		else
		{
			return new AlarmInfo(remaining, total, remaining, msg, null, null, permissionState);			
		}
	}
	
	public TimeAlarm()
	{		
		super();
	}

	public TimeAlarm(Cursor cursor)
	{
		super(cursor);		
	}

	public TimeAlarm(Parcel source)
	{
		super(source);		
	}

	public TimeAlarm(Alarm a)
	{
		super(a);
	}

	/**
	 * Time alarms default to snoozing on, with 3 snoozes and a length of 600.
	 */
	@Override
	public int getDefaultSnoozesCount() { return 3; }

	@Override
	public int getDefaultSnoozeLength() { return 600; }
	
	@Override
	public boolean isSnoozingEnabledByDefault() { return true; }	
	
	@Override
	public int getIconResourceId(final Context context)
	{
		Resources.Theme theme = context.getTheme();
		
		TypedValue value = new TypedValue();
		theme.resolveAttribute(R.attr.ic_type_time, value, true);
		return value.resourceId;
	}
	
	@Override
	public AlarmInfo createNotification(final Context context, boolean showDesc)
	{
		return computeStatus(context, this);
	}

	/**
	 * due and showDesc are ignored; the result depends only on this alarm's fields and the current
	 * time.
	 */
	@Override
	public AlarmInfo createNotificationForTarget(final Context context, final Object due, boolean showDesc)
	{
		return computeStatus(context, this);
	}

	@Override
	public ContentValues getDatabaseValues()
	{
		ContentValues values = super.toContentValues();

		// Only the type tag "TIME" is added, because every time field comes from toContentValues.
		values.put(AlarmContract.typeColumn[0], "TIME");

		return values;
	}
	
	//if snoozing is enabled for this alarm, check available snoozes and in positive case to decrease thier count and return true: 
	//							change the alarm to SNOOZED state
	//							schedule the alarm timer to the next snooze
	//							set lastSnooze to current time
	//otherwise return false
	public boolean snooze()
	{
		if (!snoozingEnabled)
		{
			Log.instance.log(3, "TimeAlarm::snoozeAlarm - snoozing not enabled");
			return false;
		}
		
		if (snoozesLeft <= 0)
		{
			Log.instance.log(3, "TimeAlarm::snoozeAlarm - no snoozes left - stopping the alarm");
			return false;			
		}
		else
		{
			if (snoozesLeft > 0)
			{
				snoozesLeft--;
				// Now in epoch milliseconds; computeStatus adds the snooze length to it to find
				// the next ring.
				lastSnooze = Calendar.getInstance().getTimeInMillis();
				type = 5;

				// Saves the change through the application's alarm list at once, so later reads
				// see type 5 and the reduced snoozesLeft.
				DorvoTixApplication.instance.getAlarms().updateAlarm(this, 1, true);
				return true;
			}
			else
			{
				Log.instance.log(3, "TimeAlarm::snoozeAlarm - decreasing snoozes left failed - stopping the alarm");
				return false;
			}
		}
	}

	@Override
	public Alarm copy() { return new TimeAlarm(this); }

	/**
	 * Static CREATOR field that Android's Parcelable mechanism looks up to rebuild objects from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<?> CREATOR = new AlarmCreator(3);
}
