package app.alarm.setup;

import android.view.View;

import androidx.annotation.NonNull;

import alarmdialog.AlarmPerimeterDialog;
import app.alarm.GeoAlarm;
import androidx.fragment.app.FragmentActivity;


/**
 * A multiplexed view onClick handler for the views of a GeoAlarmSetupFragment.
 */
public final class ViewClickHandler implements View.OnClickListener
{
	/**
	 * A kind of 0 clears the search text; any other value opens the perimeter dialog.
	 */
	public ViewClickHandler(@NonNull GeoAlarmSetupFragment owner, int kind)
	{
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(@NonNull View view)
	{
		switch (kind)
		{
			case SEARCH_CLEAR_CLICK_HANDLER:
				owner.searchText.setText("");
				break;
			// Needs an attached activity; the alarm is cast to GeoAlarm, which holds for this
			// fragment's alarm.
			default:
				// Any other kind opens the perimeter dialog
				FragmentActivity activity = owner.getActivity();
				if (activity != null)
					AlarmPerimeterDialog.show(activity, (GeoAlarm)owner.alarm, owner);
				break;
		}
	}

	/** Click handler selection */
	private static final int SEARCH_CLEAR_CLICK_HANDLER = 0;

	/** The action to perform when clicked */
	public final int kind;
	/** The owner GeoAlarmSetupFragment whose resources are used in onClick() */
	public final GeoAlarmSetupFragment  owner;
}
