package app.alarm.setup;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A general menu item popup OnMenuItemClickListener.onMenuItemClick() handler.
 */
public final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
	/**
	 * Constructor.
	 * @param owner The owner - the AlarmSetupFragmentBase descendant that has created the listener.
	 */
	public PopupMenuItemClickListener(@NonNull AlarmSetupFragmentBase owner, int qualifier)
	{
		this.qualifier = qualifier;
		this.owner = owner;
	}

	@Override
	public final boolean onMenuItemClick(@Nullable MenuItem item)
	{
		// Qualifier 0 casts the owner to GeoAlarmSetupFragment; any other value casts it to
		// TimeAlarmSetupFragment, and a wrong owner type throws ClassCastException.
		switch(this.qualifier)
		{
			case QUALIFIER_GEO_ALARM_SETUP:
				return ((GeoAlarmSetupFragment)owner).onOptionsItemSelected(item);
			default:
				return ((TimeAlarmSetupFragment)owner).onOptionsItemSelected(item);
		}
	}

	/** Qualifier of the geo alarm setup fragment; any other value means the time alarm setup fragment */
	private static final int QUALIFIER_GEO_ALARM_SETUP = 0;

	/**
	 * The qualifier for the popup menu item handler - implements MULTIPLEXING.
	 */
	public final int qualifier;
	/** Owner of the listener, the AlarmSetupFragmentBase descendant which has created the listener */
	public final AlarmSetupFragmentBase owner;
}
