package app.alarm.setup;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.TimerTask;

import alarmdialog.PerimeterTextWatcher;

/**
 * Search delayed slightly to avoid unnecessary searching.
 */
public final class SearchTimerTask extends TimerTask
{
	/**
	 * @param state The asynchronous state to be used when the task runs.
	 * @param typed The string entered by user before he started waiting for search
	 *              start.
	 */
	public SearchTimerTask(@NonNull PerimeterTextWatcher state, @NonNull CharSequence typed)
	{
		this.state = state;
		this.typed = typed;
	}

	/**
	 * Called by Timer; starts searching.
	 */
	@Override
	public final void run()
	{
		GeoAlarmSetupFragment instance;
		// The timer field is cleared under the same lock used to set it, so a new search can be
		// scheduled after this one has started.
		synchronized (((GeoAlarmSetupFragment)state.host).searchLock)
		{ // synchronize searchTimer access: setting and resetting
			instance = (GeoAlarmSetupFragment)state.host;
			instance.searchTimer = null;
		}

		Activity activity = instance.getActivity();
		// A detached fragment skips the search.
		if(activity == null)
			return;

		// Run the search on the UI thread
		activity.runOnUiThread(new TaskRunnable2(this, this.typed, (String)state.target, (String)state.owner, TaskRunnable2.SEARCH_TASK_RUNNABLE));
	}

	/** Asynchronous state to be used when the task runs */
	public final PerimeterTextWatcher state;
	/** What the user typed in the searchText EditText */
	public final CharSequence typed;
}
