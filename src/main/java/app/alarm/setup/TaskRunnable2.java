package app.alarm.setup;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.g4_2;

import com.google.android.gms.internal.measurement.n4_2;
import com.altevo.utils.log.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.Collator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import org.json.JSONObject;

import app.receiver.AppActivity;
import backends.Backend;
import callbacks.ScheduleCallback;
import common.IoUtils;
import events.EventDestination;
import events.EventRecord;
import guards.Guard;
import metadata.SessionMetadataWriter;
import metadata.UserDataJson;
import persistence.EventStore;
import scheduling.EventScheduler;
import scheduling.ScheduleTask;
import search.SearchTask;
import transports.DeliveryBackend;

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

	/**
	 * Builds a metadata sync task of kind 2; the session id goes in detail and the custom keys in
	 * payload.
	 */
	public TaskRunnable2(@NonNull g4_2 task, @NonNull String sid, @NonNull Map customKeys, @NonNull List rolloutsState)
	{
		kind = 2;
		this.source = task;
		this.detail = sid;
		this.payload = customKeys;
		this.extra = rolloutsState;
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
				GeoAlarmSetupFragment fragment = (GeoAlarmSetupFragment)task.state.owner;
				CharSequence keywords = (CharSequence)payload;
				String map_id = (String)detail;
				String group = (String)extra;

				// Blank input still bumps the counter, so any search already running is ignored
				// when it finishes, and the results are cleared by passing null.
				if(!keywords.toString().trim().isEmpty())
				{
					int searchId;

					Log.instance.log(5, "SEARCHING '" + keywords + "'");

					AppActivity activity = fragment.d();

					fragment.clearButton.setVisibility(View.GONE);
					fragment.searchProgress.setVisibility(View.VISIBLE);

					// Only one search instance is returned to the user interface:
					// invalidate the previous search result to ignore it on arrival
					searchId = ++GeoAlarmSetupFragment.instanceCounter;

					n4_2 options = GeoAlarmSetupFragment.defaultMapOptions;
					if(activity != null)
					{
						// The shared collator is created on first use; this happens on the UI
						// thread, so only one thread sets it.
						if(options.b == null)
						{   // begin lazy initialization
							Collator collator = Collator.getInstance();
							options.b = collator;
							collator.setStrength(Collator.PRIMARY); // Compare letters, ignore diacritics and case
							// end lazy initialization
						}
						new Thread(new SearchTask(keywords.toString(), map_id, group, activity, fragment, searchId)).start();
					}
				} else
				{
					++GeoAlarmSetupFragment.instanceCounter;
					fragment.showSearchResults(GeoAlarmSetupFragment.instanceCounter, null);
				}
				break;

			case EVENT_SCHEDULE_RUNNABLE:
				EventScheduler scheduler = (EventScheduler)source;
				Logger slogger = EventScheduler.logger;
				EventDestination destination = (EventDestination)payload;
				String transportName = destination.backendName;
				ScheduleCallback callback = (ScheduleCallback)detail; // Callback used after scheduling the event
				EventRecord event = (EventRecord)extra;
				try
				{
					Backend backend = scheduler.backendRegistry.get(transportName);
					if (backend != null)
					{
						DeliveryBackend transport = (DeliveryBackend)backend;
						EventRecord decoratedEvent = transport.decorate(event);
						Guard guard = scheduler.guard;
						ScheduleTask scheduleTask = new ScheduleTask(scheduler, destination, decoratedEvent, 0);
						((EventStore)guard).runGuarded(scheduleTask);
						// The callback is always called exactly once: null on success, or the
						// exception or the missing-backend error.
						callback.onScheduled(null);
					} else
					{
						// Unknown transport backend
						String errorMessage = "Transport backend '" + transportName + "' is not registered";
						slogger.warning(errorMessage);
						callback.onScheduled(new IllegalArgumentException(errorMessage));
					}
				} catch (Exception e)
				{
					slogger.warning("Error scheduling event " + e.getMessage());
					callback.onScheduled(e);
				}
				break;

			case SYNCHRONIZE_USER_METADATA_RUNNABLE:
				g4_2 task5 = (g4_2)source;
				String sid2 = (String)detail;
				Map<String, String> customKeys = (Map<String, String>)payload;
				List rolloutsState = (List)extra;

				SessionMetadataWriter metadataStore = (SessionMetadataWriter)task5.p;
				AtomicMarkableReference<String> userId = (AtomicMarkableReference<String>)task5.v;

				// The user id file is written only when an id is set; a write failure is logged
				// and does not stop the steps after it.
				if (userId.getReference() != null) {
					String id = userId.getReference();
					File userDataFile = metadataStore.fileStore.getSessionFile(sid2, "user-data");
					BufferedWriter w = null;
					try {
						JSONObject jsonData = new UserDataJson();
						jsonData.put("userId", id);
						String data = jsonData.toString();
						w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(userDataFile), SessionMetadataWriter.charset));
						w.write(data);
						w.flush();
					} catch (Exception e) {
						android.util.Log.w("FirebaseCrashlytics", "Error serializing user metadata.", e);
					} finally {
						IoUtils.closeQuietly(w, "Failed to close user metadata file.");
					}
				}

				if (!customKeys.isEmpty()) {
					metadataStore.writeKeys(sid2, customKeys, false);
				}

				// Because of the check above, the branch that clears the file can never run, so an
				// empty list leaves any earlier file as it is.
				if (!rolloutsState.isEmpty()) {
					File rolloutsStateFile = metadataStore.fileStore.getSessionFile(sid2, "rollouts-state");
					if (rolloutsState.isEmpty()) {
						SessionMetadataWriter.clearFile(rolloutsStateFile, "Rollout state is empty for session: " + sid2);
					} else {
						BufferedWriter rw = null;
						try {
							String data = SessionMetadataWriter.rolloutsToJson(rolloutsState);
							rw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(rolloutsStateFile), SessionMetadataWriter.charset));
							rw.write(data);
							rw.flush();
						} catch (Exception e) {
							android.util.Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e);
							// A failed write deletes the file instead of leaving a half-written
							// one.
							SessionMetadataWriter.deleteFile(rolloutsStateFile);
						} finally {
							IoUtils.closeQuietly(rw, "Failed to close rollouts state file.");
						}
					}
				}
				break; // SYNCHRONIZE_USER_METADATA_RUNNABLE:
		}
	}

	/** One of SEARCH_TASK_RUNNABLE, EVENT_SCHEDULE_RUNNABLE, SYNCHRONIZE_USER_METADATA_RUNNABLE */
	public final int kind;
	/** The object the task works on */
	public final Object source; // SearchTimerTask, EventScheduler, g4_2
	/** First argument of the task */
	public final Object payload; // CharSequence, EventDestination, Map (custom keys)
	/** Second argument of the task */
	public final Object detail; // String (map_id), ScheduleCallback, String (session id)
	/** Third argument of the task */
	public final Object extra; // String (group), EventRecord, List (rollouts state)

	/** This runnable type is used to search map content */
	static final int SEARCH_TASK_RUNNABLE = 0;
	/** This runnable type is used to schedule an event */
	static final int EVENT_SCHEDULE_RUNNABLE = 1;
	/** This runnable type is used to write user metadata */
	static final int SYNCHRONIZE_USER_METADATA_RUNNABLE = 2;
}
