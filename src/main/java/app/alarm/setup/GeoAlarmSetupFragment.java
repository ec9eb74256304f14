/*
 * Lets the user place a geographic alarm on a Google map, set its perimeter with a seek bar, and
 * change direction-related options, scheduling, map type and stay-on through the menu. onCreate
 * restores the GeoAlarm from saved state, looks up one to edit, or builds a new one from the
 * fragment arguments. onCreateView then wires the search box, results list, map view, seek bar and
 * direction label. showLocationOnMap draws a marker and a perimeter circle for a chosen point,
 * naming it through the Geocoder when needed, and updatePerimeterLabel keeps the label and circle
 * radius in step with the bar. Each fragment lifecycle event is forwarded to the embedded map
 * view, and the marker text and camera position are copied back into the alarm in
 * preSaveEditedAlarm and onSaveInstanceState.
 */
package app.alarm.setup;

import alarmdialog.PerimeterChangeListener;
import alarmdialog.AlarmPerimeterDialog;
import alarmdialog.GeoAlarmSchedulingDialog;
import alarmdialog.MapTypeDialog;
import alarmdialog.MultiActionClickListener;
import alarmdialog.PerimeterTextWatcher;
import alarmdialog.SeekBarChangeListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.s3_2;

import app.core.AdsHelper;
import app.alarm.GeoAlarm;
import androidx.fragment.app.FragmentActivity;
import app.util.AppUtils;

import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.MainActivity;

import reporting.ErrorReporter;
import mapapi.MapCallback;
import mapapi.MapListener;
import mapdelegate.CircleDelegate;
import mapdelegate.CircleDelegateProxy;
import mapdelegate.MarkerDelegate;
import mapdelegate.MarkerDelegateProxy;
import mapdelegate.ParcelUtils;
import mapinternal.BundleUtils;
import mapinternal.MapViewDelegateProxy;
import maplifecycle.DeferredLifecycle;
import mapmodel.AdvancedMapMarker;
import mapmodel.CircleSettings;
import mapmodel.MapCircle;
import mapmodel.MapMarker;
import mapmodel.MarkerSettings;
import maptasks.LifecycleTask;
import search.SearchResult;
import search.SearchResultsListener;
import android.preference.PreferenceManager;
import support.MapController;
import util.EnumOrdinals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Serves as its own callback object: the map view receives it in onCreateView, and
 * AlarmPerimeterDialog, the search text watcher and the seek bar listener are all constructed with
 * it, so the alarm, googleMap and the views below are shared through this one instance.
 */
public class GeoAlarmSetupFragment extends AlarmSetupFragmentBase implements MapListener, PerimeterChangeListener, MapCallback, SearchResultsListener {

    public EditText searchText;
    public ImageButton clearButton;
    public ProgressBar searchProgress;
    public ListView resultsList;
    /**
     * Each lifecycle method below forwards its event to this view, either directly to its delegate
     * or to its deferred lifecycle, so all of them must keep doing so for the map view to stay in
     * step with the fragment.
     */
    public MapView mapView;
    /**
     * Stays null until the map arrives through the callback registered in onCreateView; while it
     * is null, showLocationOnMap returns early and the save methods skip the camera position.
     */
    public MapController googleMap;
    /**
     * Built from the activity in onCreateView, or left null when there is no activity, in which
     * case nameLocation returns null and a location gets the not-available name.
     */
    public Geocoder geocoder;
    /**
     * Marker and circle are null until the first successful showLocationOnMap and are replaced on
     * every later call; onDestroy and showLocationOnMap issue the same delegate call on the
     * current ones before they are dropped.
     */
    public MapMarker locationMarker;
    public MapCircle perimeterCircle;
    /**
     * Progress runs from 0 to 1000 and is turned into a perimeter by progressToPerimeter rather
     * than used directly.
     */
    public SeekBar perimeterBar;
    public TextView perimeterText;

    public int searchSequence = -1; // arbitrary sequence ID of last used search (used to ignore late returns from semi-canceled searches)

    /**
     * Raw list of SearchResult objects from the last accepted search, kept in the same order as
     * the rows handed to the results adapter.
     */
    public List searchResults = null;
    /**
     * Created once by the static initializer below and shared by every instance of the fragment.
     */
    public static final GeoSearchOptions SHARED_OPTIONS;
	/**
	 * Static, so its value carries over between fragment instances.
	 */
	public static int searchCounter = 0;
    public Timer searchTimer = null;
    public final Object searchLock = new Object();

    static {
        GeoSearchOptions options = new GeoSearchOptions();
        options.a = true;
        options.collator = null;
        SHARED_OPTIONS = options;
    }

    /**
     * Reads the upper bound for the perimeter slider from the default shared preferences file
     * under a key taken from a string resource; a missing setting and a null context both give
     * 20000, which the slider formulas use as the perimeter at full progress.
     */
    public static int getMaxPerimeter(Context context)
    {
        if (context != null)
        {
            SharedPreferences settings = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
            return settings.getInt(context.getString(R.string.id_max_area_perimeter_value), 20000);
        }
        return 20000;
    }

    /**
     * Returns true only when an item was acted on; for the three dialog items a missing context or
     * activity ends in false instead of reaching the superclass, and any other item id is passed
     * to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        Log.instance.log(5, "GeoAlarmSetupFragment::onOptionsItemSelected started");

        // Handle item selection
        if (item.getItemId() == R.id.action_geo_alarm_stay_on)
        {
            // Android does not toggle checkable menu items by itself, so the state is flipped here
            // and copied into the alarm; onPrepareOptionsMenu restores the check mark from the
            // alarm the next time the menu is shown.
            item.setChecked(!item.isChecked());
            Log.instance.log(5, "GeoAlarmSetupFragment::onOptionsItemSelected - setting isStayingOn to " + (item.isChecked() ? "ON" : "OFF"));
            ((GeoAlarm)alarm).staysOn = item.isChecked();
            return true;
        }
        else if (item.getItemId() == R.id.action_map_type)
        {
            if (getContext() != null) {
                Log.instance.log(5, "GeoAlarmSetupFragment::onOptionsItemSelected - setting map type");
                FragmentActivity omActivity = getActivity();
                if (omActivity != null) {
                    // The dialog receives this fragment through a static field rather than a
                    // constructor argument, so the field must be assigned before show is called.
                    MapTypeDialog.mainFragment = this;
                    new MapTypeDialog().show(omActivity.getSupportFragmentManager(), "map_type_dialog");
                    return true;
                }
            }
        }
        else if (item.getItemId() == R.id.action_alarm_perimeter)
        {
            if (getContext() != null) {
                Log.instance.log(5, "GeoAlarmSetupFragment::onOptionsItemSelected - editing alarm perimeter");
                final FragmentActivity omActivity = getActivity();
                if (omActivity != null) {
                    AlarmPerimeterDialog.show(omActivity, (GeoAlarm)alarm, this);
                    return true;
                }
            }
        }
        else if (item.getItemId() == R.id.action_schedule_geo_alarm)
        {
        	if (getContext() != null) {
                Log.instance.log(5, "GeoAlarmSetupFragment::onOptionsItemSelected - schedule alarm");
                FragmentActivity omActivity = getActivity();
        		if (omActivity != null) {
        	        // The dialog gets both the live alarm and a new GeoAlarm constructed from it,
        	        // each through a static field that must be set before show.
        	        GeoAlarmSchedulingDialog.sourceAlarm = ((GeoAlarm)alarm);
        	        GeoAlarmSchedulingDialog.editedAlarm = new GeoAlarm((GeoAlarm)alarm);
        			new GeoAlarmSchedulingDialog().show(omActivity.getSupportFragmentManager(), "geo_alarm_scheduling_dialog");
        			return true;
        		}
        	}
        }
        else
            return super.onOptionsItemSelected(item);

        return false;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        Log.instance.log(5, "GetAlarmSetupFragment::onPrepareOptionsMenu started");
        super.onPrepareOptionsMenu(menu);
        // The snoozing action from the base menu is hidden for geo alarms, and the stay-on check
        // mark is synced from alarm.staysOn each time the menu is prepared.
        MenuItem item = menu.findItem(R.id.action_setup_snoozing);
        if (item != null)
            item.setVisible(false);
        item = menu.findItem(R.id.action_geo_alarm_stay_on);
        if (item != null)
            item.setChecked(((GeoAlarm)alarm).staysOn);
        Log.instance.log(5, "GetAlarmSetupFragment::onPrepareOptionsMenu finished");
    }

    @Override
    public final String getHelpTopic() { return "geo_alarm_setup_fragment"; }

    @Override
    public final int getHelpTitleId() { return R.string.help_geo_alarm_setup; }

    @Override
    public final boolean preSaveEditedAlarm()
    {
        // Copies what the map currently shows into the alarm: the marker's title and snippet
        // become name and description, and the camera target and zoom become the stored map
        // position. Each part is skipped when its object is null, and the method returns true in
        // every case.
        Log.instance.log(5, "GeoAlarmSetupFragment::preSaveEditedAlarm started");
        if (locationMarker != null)
        {
            ((GeoAlarm)alarm).name = locationMarker.getTitle();
            ((GeoAlarm)alarm).description = locationMarker.getSnippet();
        }

        if (googleMap != null)
        {
            ((GeoAlarm)alarm).mapPosition = googleMap.getCameraPosition().target;
            ((GeoAlarm)alarm).mapZoom = googleMap.getCameraPosition().zoom;
        }
        Log.instance.log(5, "GeoAlarmSetupFragment::preSaveEditedAlarm finished");
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
	{
		Log.instance.log(5, "GeoAlarmSetupFragment::onCreate started");
	    super.onCreate(savedInstanceState);
        // A saved bundle holding the alarm parcel takes priority; onSaveInstanceState writes it
        // only when a marker or the map existed, so otherwise this falls through to the lookup
        // below.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("com.altevo.dorvotix.alarm_data"))
        {
            Log.instance.log(5, "GeoAlarmSetupFragment::onCreate - reading alarm from savedInstanceState");
            alarm = savedInstanceState.getParcelable("com.altevo.dorvotix.alarm_data");
        }
        else
        {
            // Looks for an existing GeoAlarm to edit; only when there is none is a new one built
            // from the fragment arguments.
            alarm = getAlarmOfType(GeoAlarm.class);
            if (alarm == null)
            {
                Log.instance.log(5, "GeoAlarmSetupFragment::onCreate - creating new geo alarm");
                alarm = new GeoAlarm(getContext());
                // read arguments
                Bundle args = getArguments();
                if (args != null) {
                    // Missing keys read back from the Bundle as 0.0, 0 or null, which is why each
                    // value below is checked before it is used.
                    double alarmLat = args.getDouble("latitude");
                    double alarmLon = args.getDouble("longitude");
                    int alarmPerimeter = args.getInt("perimeter");
                    String alarmLabel = args.getString("label");
                    int alarmDirection;
                    // Without a direction argument the value defaults to 2, which maps to ENTER; a
                    // looked-up value other than 2 or 3 leaves the new alarm's own direction
                    // untouched.
                    if (args.containsKey("direction")) {
                        alarmDirection = EnumOrdinals.values(3)[args.getInt("direction")];
                    } else {
                    	alarmDirection = 2;
                    }
                    if (alarmDirection == 2) {
                        ((GeoAlarm)alarm).direction = GeoAlarm.ENTER;
                    } else if (alarmDirection == 3) {
                        ((GeoAlarm)alarm).direction = GeoAlarm.LEAVE;
                    }
                    // A coordinate counts as given only when both parts are non-zero, so a point
                    // with latitude exactly 0.0 is treated as missing; a given point also sets the
                    // zoom to 13.
                    if ((alarmLat != 0.0) && (alarmLon != 0.0)) {
                        ((GeoAlarm)alarm).setPosition(new LatLng(alarmLat, alarmLon));
                        ((GeoAlarm)alarm).mapZoom = 13.0f;
                    } else {
                        // With no coordinates, a LEAVE alarm is centred on the application's last
                        // known location if there is one, while any other alarm keeps its default
                        // position and takes the perimeter argument only when it is positive. A
                        // perimeter passed together with coordinates, or with LEAVE, is not
                        // applied.
                        if (((GeoAlarm)alarm).direction == GeoAlarm.LEAVE) {
                            Location lastLocation = DorvoTixApplication.lastLocation;
                            if (lastLocation != null)
                                ((GeoAlarm)alarm).setPosition(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                        } else {
                            if (alarmPerimeter > 0) {
                                if (alarmPerimeter > 0)
                                    ((GeoAlarm)alarm).perimeter = alarmPerimeter;
                            }
                        }
                    }

                    // A null or empty label is ignored, so the alarm keeps the name it already
                    // had.
                    if ((alarmLabel != null) && !alarmLabel.isEmpty()) {
                        alarm.name = alarmLabel;
                    }
                }
            }
            else
                Log.instance.log(5, "GeoAlarmSetupFragment::onCreate - editing existing geo alarm");
        }

        // The back callback is registered with this fragment as lifecycle owner, so the dispatcher
        // only runs it while the fragment is started and removes it when the fragment is
        // destroyed.
        MainActivity ia = (MainActivity)getActivity();
        if (ia != null)
            ia.getOnBackPressedDispatcher().addCallback(this, new GeoAlarmBackCallback(this));

        Log.instance.log(5, "GeoAlarmSetupFragment::onCreate finished");
	}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.instance.log(5, "GeoAlarmSetupFragment::onCreateView started");
        View rootView = inflater.inflate(R.layout.fragment_geo_alarm_setup, container, false);
        setupView(container, rootView);

        // Two search boxes around the last known location, each written as
        // minLon,minLat,maxLon,maxLat with a dot as decimal separator because of Locale.US. The
        // latitude half-height is 10000 / 222736.66 ≈ 0.0449 for the near box and ten times that,
        // ≈ 0.449, for the base box; the longitude half-width is divided by cos(latitude), so at
        // latitude 60 it doubles to ≈ 0.0898. With no last location both stay null.
        String searchBounds = null;
        String searchBoundsBase = null;
        Location loc = DorvoTixApplication.lastLocation;
        if (loc != null)
        {
            searchBounds = String.format(Locale.US, "%f,%f,%f,%f",
                    loc.getLongitude() - 10000.0 / (222736.66 * Math.cos(Math.toRadians(loc.getLatitude()))), loc.getLatitude() - 10000.0 / (222736.66),
                    loc.getLongitude() + 10000.0 / (222736.66 * Math.cos(Math.toRadians(loc.getLatitude()))), loc.getLatitude() + 10000.0 / (222736.66)
                    );

            searchBoundsBase = String.format(Locale.US, "%f,%f,%f,%f",
                    loc.getLongitude() - 100000.0 / (222736.66 * Math.cos(Math.toRadians(loc.getLatitude()))), loc.getLatitude() - 100000.0 / (222736.66),
                    loc.getLongitude() + 100000.0 / (222736.66 * Math.cos(Math.toRadians(loc.getLatitude()))), loc.getLatitude() + 100000.0 / (222736.66)
            );
        }

        searchText = rootView.findViewById(R.id.osm_autocomplete_search_text);
        clearButton = rootView.findViewById(R.id.osm_clear_text);
        searchProgress = rootView.findViewById(R.id.osm_search_progress);
        searchProgress.setVisibility(View.GONE);
        // The boxes are fixed when the view is created, so a later location update does not move
        // them for this watcher.
        searchText.addTextChangedListener(new PerimeterTextWatcher(this, searchBounds, searchBoundsBase));
        clearButton.setOnClickListener(new ViewClickHandler(this, 0));

        // assign autocomplete results list
        resultsList = rootView.findViewById(R.id.osm_autocomplete_results);
        // Progress indicator and results list start hidden; showSearchResults reveals the list
        // only when a newer search returns rows.
        resultsList.setVisibility(View.GONE);
        resultsList.setOnItemClickListener(new SearchResultClickListener(this));

        Log.instance.log(5, "GeoAlarmSetupFragment::onCreateView - initializing Google map view");

        mapView = rootView.findViewById(R.id.map_view);

        try
        {
            // A failure here is logged and reported rather than thrown, so the rest of the screen
            // is still built.
            mapView.a(savedInstanceState);
        } catch (Exception e) {
            Log.instance.log(2, "GeoAlarmSetupFragment::onCreateView - initializing Google map view failed");
            ErrorReporter.getInstance().report(e);
        }

        Log.instance.log(5, "GeoAlarmSetupFragment::onCreateView - getting map asynchronously");

        // Calling onCreateView off the main thread throws before any map callback is registered or
        // queued.
        if (Looper.getMainLooper() != Looper.myLooper())
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        DeferredLifecycle lifecycle = mapView.p;
        s3_2 delegate = (s3_2) lifecycle.delegate;
        // register for the map directly, or queue the request until the map view is created
        if (delegate != null)
            delegate.v(this);
        else
            ((ArrayList) lifecycle.pendingCallbacks).add(this);

        Log.instance.log(5, "GeoAlarmSetupFragment::onCreateView - initializing perimeter seek bar");

        perimeterBar = rootView.findViewById(R.id.perimeter_bar);
        perimeterText = rootView.findViewById(R.id.perimeter_text);
        TextView directionText = rootView.findViewById(R.id.direction);

        // 1000 is the scale both progressToPerimeter and perimeterToProgress assume, so changing
        // it here means changing those formulas as well.
        perimeterBar.setMax(1000);
        // Converting the stored perimeter to progress and back can round it: with the default
        // maximum, 5007 becomes progress 500, which updatePerimeterLabel then shows as 5000.
        perimeterBar.setProgress(perimeterToProgress(((GeoAlarm)alarm).perimeter));
        perimeterBar.setOnSeekBarChangeListener(new SeekBarChangeListener(2, this));
        perimeterText.setOnClickListener(new ViewClickHandler(this, 1));
        updatePerimeterLabel();

        Log.instance.log(5, "GeoAlarmSetupFragment::onCreateView - initializing direction view");
        // Text and colour follow the alarm's direction: with the dark theme the text itself is
        // coloured, otherwise a translucent background with alpha 0x1F is used, the same fill
        // colours showLocationOnMap gives the perimeter circle.
        directionText.setText(getString( ((((GeoAlarm)alarm).direction == GeoAlarm.LEAVE) ? R.string.text_direction_leave : R.string.text_direction_enter )));
        if (DorvoTixApplication.instance.isDarkTheme())
            directionText.setTextColor(((((GeoAlarm)alarm).direction == GeoAlarm.LEAVE) ? 0xFF00AF00 : 0xFFAF0000));
        else
            directionText.setBackgroundColor(((((GeoAlarm)alarm).direction == GeoAlarm.LEAVE) ? 0x1F00BF00 : 0x1FBF0000));

        FragmentActivity omActivity = getActivity();
        // there may be no perimeter circle, disable the seek bar in that case
        if (!((GeoAlarm)alarm).hasPerimeter())
        {
            perimeterBar.setEnabled(false);
            perimeterText.setEnabled(false);
        }

        Log.instance.log(5, "GeoAlarmSetupFragment::onCreateView - initializing geo coder");

        if (omActivity != null)
            geocoder = new Geocoder(omActivity);
        else
        {
            geocoder = null;
            Log.instance.log(2, "GeoAlarmSetupFragment::onCreateView - no GeoCoder because activity is null");
        }

    	// disable save button if the alarm has no perimeter
    	if (!((GeoAlarm)alarm).hasPerimeter())
            saveButton.setEnabled(false);

        final Button settingsBtn = rootView.findViewById(R.id.button_settings);
        settingsBtn.setOnClickListener(new MultiActionClickListener(this, 4, settingsBtn));

        Log.instance.log(5, "GeoAlarmSetupFragment::onCreateView finished");
        return rootView;
    }

    @Override
    public final void onStart()
    {
        Log.instance.log(5, "GeoAlarmSetupFragment::onStart started");
        super.onStart();
        // Forwards the start event to the map view after the fragment's own onStart, as a hosted
        // map view needs every lifecycle event from its host.
        mapView.p.runTask(null, new LifecycleTask(mapView.p, 0));
        Log.instance.log(5, "GeoAlarmSetupFragment::onStart finished");
    }

    @Override
    public final void onResume()
    {
        Log.instance.log(5, "GeoAlarmSetupFragment::onResume started");
        super.onResume();
        // Forwards the resume event to the map view after the fragment's own onResume.
        mapView.p.runTask(null, new LifecycleTask(mapView.p, 1));
        Log.instance.log(5, "GeoAlarmSetupFragment::onResume finished");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Log.instance.log(5, "GeoAlarmSetupFragment::onSaveInstanceState started");
        // The alarm is written only when a marker or the map exists, since only then is there map
        // state to copy into it; otherwise onCreate looks the alarm up again.
        boolean needUpdate = false;
        if (locationMarker != null)
        {
            ((GeoAlarm)alarm).name = locationMarker.getTitle();
            ((GeoAlarm)alarm).description = locationMarker.getSnippet();
            needUpdate = true;
        }
        if (googleMap != null)
        {
            needUpdate = true;
            ((GeoAlarm)alarm).mapPosition = googleMap.getCameraPosition().target;
            ((GeoAlarm)alarm).mapZoom = googleMap.getCameraPosition().zoom;
        }
        if (needUpdate)
            outState.putParcelable("com.altevo.dorvotix.alarm_data", alarm);

        // The map view's state is saved into outState as well: with a live delegate, outState is
        // copied into a separate bundle, sent across, refilled from the reply when its leading int
        // is non-zero, and copied back; before the delegate exists, any state still held by the
        // deferred lifecycle is copied instead.
        DeferredLifecycle lifecycle = mapView.p;
        s3_2 delegate = (s3_2) lifecycle.delegate;
        if (delegate != null)
        {
            try
            {
                Bundle mapState = new Bundle();
                BundleUtils.copyInto(outState, mapState);
                x_2 proxy = (MapViewDelegateProxy) delegate.r;
                Parcel data = proxy.H();
                ParcelUtils.writeParcelable(data, mapState);
                Parcel reply = proxy.d(data, 7);
                if (reply.readInt() != 0)
                    mapState.readFromParcel(reply);
                reply.recycle();
                BundleUtils.copyInto(mapState, outState);
            } catch (RemoteException e) {
                // RemoteException is checked, so it is rethrown wrapped in the unchecked
                // RuntimeRemoteException; every delegate call in this class follows the same
                // pattern.
                throw new RuntimeRemoteException(e);
            }
        }
        else
        {
            Bundle savedState = (Bundle) lifecycle.savedState;
            if (savedState != null)
                outState.putAll(savedState);
        }
        Log.instance.log(5, "GeoAlarmSetupFragment::onSaveInstanceState finished");
    }

    @Override
    public final void onStop()
    {
        Log.instance.log(5, "GeoAlarmSetupFragment::onStop started");
        super.onStop();
        // Stop goes straight to the map delegate when it exists; before that, pending states are
        // cleared on the deferred lifecycle instead.
        DeferredLifecycle lifecycle = mapView.p;
        s3_2 delegate = (s3_2) lifecycle.delegate;
        if (delegate != null)
        {
            try
            {
                x_2 proxy = (MapViewDelegateProxy) delegate.r;
                proxy.I(proxy.H(), 13);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        else
            lifecycle.clearPendingStates(4);
        Log.instance.log(5, "GeoAlarmSetupFragment::onStop finished");
    }

    @Override
    public final void onPause()
    {
        Log.instance.log(5, "GeoAlarmSetupFragment::onPause started");
        super.onPause();
        // Pause follows the same route as stop: the delegate when present, otherwise a clear of
        // pending states on the deferred lifecycle.
        DeferredLifecycle lifecycle = mapView.p;
        s3_2 delegate = (s3_2) lifecycle.delegate;
        if (delegate != null)
        {
            try
            {
                x_2 proxy = (MapViewDelegateProxy) delegate.r;
                proxy.I(proxy.H(), 4);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        else
            lifecycle.clearPendingStates(5);
        Log.instance.log(5, "GeoAlarmSetupFragment::onPause finished");
    }

    @Override
    public final void onLowMemory() {
        Log.instance.log(3, "GeoAlarmSetupFragment::onLowMemory started");
        super.onLowMemory();
        // Unlike the other events there is no fallback when the delegate is missing, so low memory
        // before the map exists is only logged.
        s3_2 delegate = (s3_2) mapView.p.delegate;
        if (delegate != null)
        {
            try
            {
                x_2 proxy = (MapViewDelegateProxy) delegate.r;
                proxy.I(proxy.H(), 6);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        Log.instance.log(5, "GeoAlarmSetupFragment::onLowMemory finished");
    }

    @Override
    public final void onDestroy() {
        Log.instance.log(5, "GeoAlarmSetupFragment::onDestroy started");
        // Marker and circle are handled before super.onDestroy and before the map view itself is
        // destroyed, using the same delegate call showLocationOnMap makes on old ones.
        if (locationMarker != null)
        {
            try
            {
                x_2 proxy = (MarkerDelegateProxy) locationMarker.delegate;
                proxy.I(proxy.H(), 1);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        if (perimeterCircle != null)
        {
            try
            {
                x_2 proxy = (CircleDelegateProxy) perimeterCircle.delegate;
                proxy.I(proxy.H(), 1);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        super.onDestroy();
        DeferredLifecycle lifecycle = mapView.p;
        s3_2 delegate = (s3_2) lifecycle.delegate;
        if (delegate != null)
        {
            try
            {
                x_2 proxy = (MapViewDelegateProxy) delegate.r;
                proxy.I(proxy.H(), 5);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        else
            lifecycle.clearPendingStates(1);
        Log.instance.log(5, "GeoAlarmSetupFragment::onDestroy finished");
    }

    public final void updatePerimeterLabel()
    {
        // The value comes from the bar's progress, not from the alarm, so label and circle both
        // show the rounded result of progressToPerimeter.
        int perimeter = progressToPerimeter(perimeterBar.getProgress());

    	Context ctx = getContext();
    	// Without a context the label is left unchanged, but the circle is still updated.
    	if (ctx != null)
		{
    		perimeterText.setText(DorvoTixApplication.instance.alarmNotifier.formatDistance(ctx, perimeter, false));
		}
    	if (perimeterCircle != null)
        {
            // update the radius of the displayed circle
            try
            {
                x_2 proxy = (CircleDelegateProxy) perimeterCircle.delegate;
                Parcel data = proxy.H();
                // The int perimeter is written as a double for the circle delegate.
                data.writeDouble(perimeter);
                proxy.I(data, 5);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    /**
     * Maps progress 0..1000 onto a quadratic curve from 10 up to getMaxPerimeter, giving finer
     * steps at the low end, then rounds to steps of 10 below 1000, 100 below 10000 and 1000 above.
     * With the default maximum 20000, progress 500 gives 19990 × 0.25 + 10 = 5007.5, rounded to
     * 5008 and then to 5000; progress 100 gives 209.9 → 210; progress 0 gives 10 and progress 1000
     * gives 20000.
     */
    public final int progressToPerimeter(int prog)
    {
        int perimeter = (int)Math.round((getMaxPerimeter(getContext()) - 10.0) * (prog * prog / 1000000.0) + 10.0);
        if (perimeter < 100)
        {
            perimeter = (int)Math.round((float) perimeter / 10) * 10;
        }
        else if (perimeter < 1000)
        {
            perimeter = (int)Math.round((float) perimeter / 10) * 10;
        }
        else if (perimeter < 10000)
        {
            perimeter = (int)Math.round((float) perimeter / 100) * 100;
        }
        else
        {
            perimeter = (int)Math.round((float) perimeter / 1000) * 1000;
        }

        return perimeter;
    }

    /**
     * Inverse of progressToPerimeter without the step rounding: progress = sqrt((perimeter − 10) /
     * (max − 10)) × 1000. With max 20000, perimeter 5000 gives sqrt(0.2496) × 1000 ≈ 499.6,
     * rounded to 500. A perimeter above the maximum yields progress above 1000, which the seek bar
     * clamps to its maximum.
     */
    public final int perimeterToProgress(int perimeter)
    {
        return (int)Math.round(Math.sqrt((perimeter - 10.0) / (getMaxPerimeter(getContext()) - 10.0) * 1000.0 * 1000.0));
    }

    /**
     * Applies results only from a search newer than the last one shown, while the clear button and
     * progress bar are updated on every call. For example, once search 3 has been shown a late
     * reply for search 2 is dropped, whereas search 4 replaces the list.
     */
    public final void showSearchResults(int searchId, List results)
    {
        clearButton.setVisibility(View.VISIBLE);
        searchProgress.setVisibility(View.GONE);

        if (searchSequence < searchId)
        {
            searchSequence = searchId;

            // The sequence is advanced before this check, so results arriving while detached are
            // used up and a later reply with the same id cannot show them.
            if (getContext() == null) {
                resultsList.setVisibility(View.GONE);
                return;
            }

            // Row labels are the display names, added in the same order as searchResults, so a row
            // position indexes the matching SearchResult.
            List<String> resultValues = null;
            searchResults = results;
            if (searchResults != null && !searchResults.isEmpty()) {
                resultValues = new ArrayList<String>(searchResults.size());
                for (int i = 0; i < searchResults.size(); i++) {
                    SearchResult result = (SearchResult)searchResults.get(i);
                    resultValues.add(result.displayName);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, resultValues);
                resultsList.setVisibility(View.VISIBLE);
                resultsList.setAdapter(adapter);
            }
            else {
                // A null or empty result hides the list; the no-internet toast appears only when
                // the network check fails, otherwise nothing is reported.
                resultsList.setVisibility(View.GONE);
                if (!AdsHelper.isNetworkAvailable()) {
                    Toast.makeText(getContext(), R.string.warning_no_internet, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Replaces the map's marker and perimeter circle with new ones centred on center, names the
     * marker, colours the circle by direction, re-enables the perimeter controls and moves the
     * camera when zoom is positive. If the map has not arrived yet nothing happens and the request
     * is not kept for later.
     */
    public final void showLocationOnMap(LatLng center, String poiName, String poiDescription, int zoom) {

        Log.instance.log(5, "GeoAlarmSetupFragment::showLocationOnMap started");
        if (googleMap == null)
        {
            Log.instance.log(3, "GeoAlarmSetupFragment::showLocationOnMap - map not ready yet");
            return; // wait for map
        }

        if (locationMarker != null)
        {
            try
            {
                x_2 proxy = (MarkerDelegateProxy) locationMarker.delegate;
                proxy.I(proxy.H(), 1);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        if (perimeterCircle != null)
        {
            try
            {
                x_2 proxy = (CircleDelegateProxy) perimeterCircle.delegate;
                proxy.I(proxy.H(), 1);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        String newPoiName = null;
        String newPoiDescription = null;

        // The geocoder is asked only when name or description is missing; Geocoder.getFromLocation
        // blocks, so this waits on the lookup on the calling thread. When the lookup succeeds a
        // caller's non-empty value is kept over it, e.g. name "Station" with a null description
        // keeps "Station" and takes the joined address lines as description. When it returns null,
        // the name becomes the not-available string and the description empty, whatever the caller
        // passed.
        if ( (poiName == null) || poiName.isEmpty() || (poiDescription == null) || poiDescription.isEmpty() )
        {
            List<String> locationName = nameLocation(center);
            if (locationName != null) {
                if (poiName != null && !poiName.isEmpty())
                    newPoiName = poiName;
                else
                    newPoiName = locationName.get(0);

                if (poiDescription != null && !poiDescription.isEmpty())
                    newPoiDescription = poiDescription;
                else
                    newPoiDescription = locationName.get(1);
            }
            else {
                newPoiDescription = "";
                newPoiName = getString(R.string.value_not_available);
            }
        }
        else
        {
            newPoiName = poiName;
            newPoiDescription = poiDescription;
        }

        // add the location marker
        MapController map = googleMap;
        // Anchor (0.5, 1.0) places the bottom centre of the marker icon on the position, and info
        // window anchor (0.5, 0.0) attaches the window at the icon's top centre.
        MarkerSettings markerOptions = new MarkerSettings();
        markerOptions.anchorX = 0.5f;
        markerOptions.anchorY = 1.0f;
        markerOptions.visible = true;
        markerOptions.flat = false;
        markerOptions.rotation = 0.0f;
        markerOptions.infoWindowAnchorX = 0.5f;
        markerOptions.infoWindowAnchorY = 0.0f;
        markerOptions.alpha = 1.0f;
        markerOptions.collisionMode = 0;
        // This check runs after the old marker and circle were handled and after geocoding, where
        // a null center already produced the not-available name, so a null center still ends in
        // this exception.
        if (center == null)
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        markerOptions.position = center;
        MapMarker marker;
        try
        {
            x_2 proxy = map.delegate;
            Parcel data = proxy.H();
            ParcelUtils.writeParcelable(data, markerOptions);
            // The reply carries a binder for the new marker: queryLocalInterface returns the
            // implementation when it lives in this process, otherwise a proxy is wrapped around
            // the binder; a null binder leaves locationMarker null and skips the title, snippet
            // and info window.
            Parcel reply = proxy.d(data, 11);
            IBinder binder = reply.readStrongBinder();
            MarkerDelegate markerDelegate;
            if (binder == null)
                markerDelegate = null;
            else
            {
                IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
                if (local instanceof MarkerDelegate)
                    markerDelegate = (MarkerDelegate) local;
                else
                    markerDelegate = new MarkerDelegateProxy(binder, "com.google.android.gms.maps.model.internal.IMarkerDelegate", 5);
            }
            reply.recycle();
            if (markerDelegate != null)
            {
                if (markerOptions.markerType == 1)
                    marker = new AdvancedMapMarker(markerDelegate);
                else
                    marker = new MapMarker(markerDelegate);
            }
            else
                marker = null;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        locationMarker = marker;

        if (locationMarker != null)
        {
            // Title and snippet are set only when non-empty, so the not-available case shows a
            // title with no snippet.
            if (newPoiName != null && !newPoiName.isEmpty())
            {
                // marker title
                try
                {
                    x_2 proxy = (MarkerDelegateProxy) locationMarker.delegate;
                    Parcel data = proxy.H();
                    data.writeString(newPoiName);
                    proxy.I(data, 5);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
            if (newPoiDescription != null && !newPoiDescription.isEmpty())
            {
                // marker snippet
                try
                {
                    x_2 proxy = (MarkerDelegateProxy) locationMarker.delegate;
                    Parcel data = proxy.H();
                    data.writeString(newPoiDescription);
                    proxy.I(data, 7);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
            // show the marker's info window
            try
            {
                x_2 proxy = (MarkerDelegateProxy) locationMarker.delegate;
                proxy.I(proxy.H(), 11);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        // add the perimeter circle
        CircleSettings circleOptions = new CircleSettings();
        // Radius and stroke width are given defaults and then overwritten, so the circle ends up
        // with the alarm's perimeter as radius, not the bar's value, and a 5.0 stroke width; both
        // colours set here are replaced right after creation.
        circleOptions.radius = 0.0;
        circleOptions.strokeWidth = 10.0f;
        circleOptions.strokeColor = 0xFF000000;
        circleOptions.fillColor = 0;
        circleOptions.zIndex = 0.0f;
        circleOptions.visible = true;
        circleOptions.clickable = false;
        circleOptions.strokePattern = null;
        circleOptions.center = center;
        circleOptions.radius = ((GeoAlarm)this.alarm).perimeter;
        circleOptions.strokeWidth = 5.0f;
        MapCircle circle;
        CircleDelegate circleDelegate = null;
        try
        {
            x_2 proxy = map.delegate;
            Parcel data = proxy.H();
            ParcelUtils.writeParcelable(data, circleOptions);
            Parcel reply = proxy.d(data, 35);
            IBinder binder = reply.readStrongBinder();
            if (binder != null)
            {
                IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
                circleDelegate = local instanceof CircleDelegate ? (CircleDelegate) local
                        : new CircleDelegateProxy(binder, "com.google.android.gms.maps.model.internal.ICircleDelegate", 5);
            }
            reply.recycle();
            circle = new MapCircle(circleDelegate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        perimeterCircle = circle;

        // The fill uses alpha 0x1F for a translucent interior; the stroke ORs in 0xFF000000 to
        // make the same colour fully opaque, e.g. 0x1F00BF00 becomes 0xFF00BF00.
        int fillColor = (((GeoAlarm)this.alarm).direction == GeoAlarm.LEAVE) ? 0x1F00BF00 : 0x1FBF0000;
        try
        {
            x_2 proxy = (CircleDelegateProxy) perimeterCircle.delegate;
            Parcel data = proxy.H();
            data.writeInt(fillColor);
            proxy.I(data, 11);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        int strokeColor = ((((GeoAlarm)this.alarm).direction == GeoAlarm.LEAVE) ? 0x1F00BF00 : 0x1FBF0000) | 0xFF000000;
        try
        {
            x_2 proxy = (CircleDelegateProxy) perimeterCircle.delegate;
            Parcel data = proxy.H();
            data.writeInt(strokeColor);
            proxy.I(data, 9);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // With a circle now on the map, the perimeter bar and label are enabled again, undoing the
        // disabling done in onCreateView for alarms without a perimeter.
        perimeterBar.setEnabled(true);
        perimeterText.setEnabled(true);

        // A zoom of 0 or less leaves the camera where it is.
        if (zoom > 0)
            googleMap.moveCamera(AppUtils.newLatLngZoom(center, zoom));

        Log.instance.log(5, "GeoAlarmSetupFragment::showLocationOnMap finished");
    }

    /**
     * Returns a two-element list of name and description for the nearest address, or null when
     * there is no geocoder, no coordinate, no address, or the lookup throws IOException.
     */
    private List<String> nameLocation(LatLng coord)
    {
        List<String> result = null;
        try
        {
            Log.instance.log(5, "GeoAlarmSetupFragment::nameLocation - asking geo coder for location name");
            // get closest address for this coordinate
            if (geocoder == null)
            {
                Log.instance.log(2, "GeoAlarmSetupFragment::nameLocation - no location name because GeoCoder is null");
                return null;
            }

            if (coord == null)
            {
                Log.instance.log(2, "GeoAlarmSetupFragment::nameLocation - no location name because coordinate is null");
                return null;
            }

            List<Address> address  = geocoder.getFromLocation(coord.latitude, coord.longitude, 1);
            Log.instance.log(5, "GeoAlarmSetupFragment::nameLocation - geo coder location name successfully returned");
            if ((address != null) && !address.isEmpty())
            {
                // Both slots are filled with null first so that set(0, ...) and set(1, ...) below
                // are valid indices.
                result = new ArrayList<String>();
                // set location description
                result.add(null); // to position 0
                result.add(null); // to position 1
                // The name prefers street plus house number, e.g. "Main Street" and "12" give
                // "Main Street 12", then the street alone, then the first address line.
                if (address.get(0).getThoroughfare() != null)
                {
                    if (address.get(0).getSubThoroughfare() != null)
                        result.set(0, address.get(0).getThoroughfare() + " " + address.get(0).getSubThoroughfare());
                    else
                        result.set(0, address.get(0).getThoroughfare());
                }
                else
                {
                    result.set(0, address.get(0).getAddressLine(0));
                }
                Address add = address.get(0);
                StringBuilder strAddress = new StringBuilder();
                // All address lines are joined with ", " until getAddressLine returns null; an
                // address with no lines leaves the description slot null.
                for (int i=0; add.getAddressLine (i) != null; i++)
                {
                    if (strAddress.length() > 0)
                        strAddress.append(", ");
                    strAddress.append(add.getAddressLine(i));
                }

                if (strAddress.toString().isEmpty())
                    result.set(1, null);
                else
                    result.set(1, strAddress.toString());
            }
        } catch (IOException ex)
        {
            // The exception comes from the lookup itself, before the list is built, so result is
            // still null and the caller falls back to the not-available name.
            Log.instance.log(2, "GeoAlarmSetupFragment::nameLocation - failed to get location name from geo coder");
            ErrorReporter.getInstance().report(ex);
        }
        return result;
    }

}
