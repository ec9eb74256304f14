package app.alarm.setup;

import android.view.View;

import androidx.annotation.NonNull;

import com.altevo.utils.log.Log;

import java.text.Collator;

import androidx.fragment.app.FragmentActivity;
import search.SearchTask;

/**
 * A runnable performing one of several tasks, selected by its kind.
 */
public final class TaskRunnable2 implements Runnable
{
	public TaskRunnable2(Object source, Object payload, Object detail, Object extra, int kind)
	{
		this.kind = kind;
		this.source = source;
		this.payload = payload;
		this.detail = detail;
		this.extra = extra;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void run()
	{
		// The fields hold different types depending on kind; each case casts them to the types
		// that match its kind.
		switch (kind)
		{
			case SEARCH_TASK_RUNNABLE:
				SearchTimerTask task = (SearchTimerTask)source;
				GeoAlarmSetupFragment fragment = (GeoAlarmSetupFragment)task.state.host;
				CharSequence keywords = (CharSequence)payload;
				String nearBox = (String)detail;
				String wideBox = (String)extra;

				// Blank input still bumps the counter, so any search already running is ignored
				// when it finishes, and the results are cleared by passing null.
				if(!keywords.toString().trim().isEmpty())
				{
					int searchId;

					Log.instance.log(5, "SEARCHING '" + keywords + "'");

					FragmentActivity activity = fragment.getActivity();

					fragment.clearButton.setVisibility(View.GONE);
					fragment.searchProgress.setVisibility(View.VISIBLE);

					// Only one search instance is returned to the user interface:
					// invalidate the previous search result to ignore it on arrival
					searchId = ++GeoAlarmSetupFragment.searchCounter;

					GeoSearchOptions options = GeoAlarmSetupFragment.SHARED_OPTIONS;
					if(activity != null)
					{
						// The shared collator is created on first use; this happens on the UI
						// thread, so only one thread sets it.
						if(options.collator == null)
						{   // begin lazy initialization
							Collator collator = Collator.getInstance();
							options.collator = collator;
							collator.setStrength(Collator.PRIMARY); // Compare letters, ignore diacritics and case
							// end lazy initialization
						}
						new Thread(new SearchTask(keywords.toString(), nearBox, wideBox, activity, fragment, searchId)).start();
					}
				} else
				{
					++GeoAlarmSetupFragment.searchCounter;
					fragment.showSearchResults(GeoAlarmSetupFragment.searchCounter, null);
				}
				break;
		}
	}

	/** SEARCH_TASK_RUNNABLE */
	public final int kind;
	/** The object the task works on */
	public final Object source;
	/** First argument of the task */
	public final Object payload;
	/** Second argument of the task */
	public final Object detail;
	/** Third argument of the task */
	public final Object extra;

	/** This runnable type is used to search map content */
	static final int SEARCH_TASK_RUNNABLE = 0;
}
