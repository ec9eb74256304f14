/*
 * Binder stub that serves either a map-ready callback or a map-click listener, as chosen by its
 * constructor, and handles both through one transaction method that dispatches on the stored type.
 * Only transaction code 1 is handled, and either branch casts the target to GeoAlarmSetupFragment.
 * The ready branch stores the received map on the fragment, configures its UI settings, registers
 * a new click-listener stub built from the same fragment, applies a night style in dark theme, and
 * restores the saved map type. Each click then arrives in the other branch, which updates the
 * alarm's position, the perimeter controls, the map and the save button.
 */
package app.mapview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.alarm.GeoAlarm;
import app.alarm.setup.GeoAlarmSetupFragment;
import app.core.AdsHelper;

import callbacks.ActionCallback;

import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import dialog.DialogHelper;
import ipc.ParcelCodec;
import mapsdelegates.MapDelegate;
import mapsdelegates.UiSettingsDelegate;
import streams.StreamUtils;
import style.StyleOptions;
import android.preference.PreferenceManager;
import support.MapWrapper;
import text.StringFormatter;
import text.TextFormatter;
import wrappers.DelegateWrapper;

/**
 * Both constructors pass their interface descriptor and the same fixed int to the base class.
 */
public final class OnMapReadyStub extends com.google.android.gms.internal.play_billing.d_2 {
    /**
     * 0 for the ready-callback constructor and 1 for the click-listener one; anything other than 0
     * takes the click branch.
     */
    public final int type;
    /**
     * Declared as Object, but either branch casts it to GeoAlarmSetupFragment, so another target
     * type fails with ClassCastException when a call arrives.
     */
    public final Object target;

    public OnMapReadyStub(MapReadyCallback target) {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 4);
        this.type = 0;
        this.target = target;
    }

    public OnMapReadyStub(MapClickListener target) {
        super("com.google.android.gms.maps.internal.IOnMapClickListener", 4);
        this.type = 1;
        this.target = target;
    }

    @Override
    public final boolean I(int code, Parcel data, Parcel reply) {
        int typeValue = this.type;
        Object handlerObj = this.target;
        boolean handled = true;
        UiSettingsDelegate uiSettingsObj = null;
        switch (typeValue) {
            case 0:
                if (code == 1) {
                    IBinder mapBinder = data.readStrongBinder();
                    MapDelegate mapInterfaceObj;
                    // queryLocalInterface returns the object itself when the binder lives in this
                    // process, otherwise a proxy is built; a null binder leaves the map delegate
                    // null.
                    if (mapBinder == null) {
                        mapInterfaceObj = null;
                    } else {
                        IInterface localInterface = mapBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                        mapInterfaceObj = localInterface instanceof MapDelegate ? (MapDelegate) localInterface
                                : new MapDelegate(mapBinder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 5);
                    }
                    // Unread bytes are rejected before any fragment state changes, so a malformed
                    // call leaves the fragment untouched.
                    int dataAvail = data.dataAvail();
                    if (dataAvail > 0) {
                        String message = TextFormatter.withNumber(dataAvail, "Parcel data not fully consumed, unread size: ");
                        throw new BadParcelableException(message);
                    }

                    MapWrapper mapWrapperVal = new MapWrapper(mapInterfaceObj);

                    GeoAlarmSetupFragment geoAlarmSetupFragment = (GeoAlarmSetupFragment) handlerObj;
                    // getClass here only forces a NullPointerException when the target is null.
                    geoAlarmSetupFragment.getClass();

                    Log.instance.log(5, "GeoAlarmSetupFragment::onMapReady - map is ready after previous asynchronous call");
                    geoAlarmSetupFragment.googleMap = mapWrapperVal;

                    DelegateWrapper uiSettings;
                    try {
                        // The UI settings delegate is fetched with code 25 only once and cached on
                        // the wrapper; later reads reuse it, and a null binder is wrapped as a
                        // null delegate.
                        if (mapWrapperVal.uiSettings == null) {
                            x_2 mapDelegate = (MapDelegate) mapWrapperVal.delegate;
                            Parcel parcel2 = mapDelegate.d(mapDelegate.H(), 25);
                            IBinder iBinder = parcel2.readStrongBinder();
                            if (iBinder != null) {
                                IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                                uiSettingsObj = localInterface instanceof UiSettingsDelegate ? (UiSettingsDelegate) localInterface
                                        : new UiSettingsDelegate(iBinder, "com.google.android.gms.maps.internal.IUiSettingsDelegate", 5);
                            }
                            parcel2.recycle();
                            mapWrapperVal.uiSettings = new DelegateWrapper(10, uiSettingsObj);
                        }
                        uiSettings = (DelegateWrapper) mapWrapperVal.uiSettings;
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    uiSettings.getClass();

                    try {
                        // An int 1 is sent to the UI settings delegate with code 1, and a
                        // RemoteException escapes unchecked as RuntimeRemoteException.
                        x_2 zoomControlsDelegate = (UiSettingsDelegate) uiSettings.delegate;
                        Parcel zoomControlsParcel = zoomControlsDelegate.H();
                        zoomControlsParcel.writeInt(1);
                        zoomControlsDelegate.I(zoomControlsParcel, 1);
                    } catch (RemoteException e2) {
                        throw new RuntimeRemoteException(e2);
                    }

                    x_2 finalMapDelegate = (MapDelegate) geoAlarmSetupFragment.googleMap.delegate;
                    try {
                        // The new stub has type 1, so any call it receives takes the click branch
                        // below; the fragment must implement MapClickListener for this cast to
                        // pass.
                        OnMapReadyStub mapClickStub = new OnMapReadyStub((MapClickListener) geoAlarmSetupFragment);
                        Parcel mapClickParcel = finalMapDelegate.H();
                        ParcelCodec.writeStrongInterface(mapClickParcel, mapClickStub);
                        finalMapDelegate.I(mapClickParcel, 28);
                    } catch (RemoteException mapClickRemoteException) {
                        throw new RuntimeRemoteException(mapClickRemoteException);
                    }

                    DorvoTixApplication app = DorvoTixApplication.instance;
                    // The night style is applied only in dark theme; otherwise the map keeps its
                    // default style.
                    if (app.isDarkTheme()) {
                        MapWrapper mapWrapper = (MapWrapper) geoAlarmSetupFragment.googleMap;
                        Context ctx = app.getBaseContext();
                        InputStream resourceStream = ctx.getResources().openRawResource(R.raw.mapstyle_night);
                        StyleOptions styleOptions;
                        try {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            try {
                                // The raw resource is copied in 1024-byte chunks until read
                                // returns -1, and both streams are closed in the finally block
                                // even when a read fails.
                                while ((bytesRead = resourceStream.read(buffer, 0, buffer.length)) != -1) {
                                    bos.write(buffer, 0, bytesRead);
                                }
                            } finally {
                                StreamUtils.closeQuietly(resourceStream);
                                StreamUtils.closeQuietly(bos);
                            }
                            byte[] contentBytes = bos.toByteArray();
                            String bytesAsUtf8 = new String(contentBytes, "UTF-8");
                            styleOptions = new StyleOptions(bytesAsUtf8);
                        } catch (IOException ioException) {
                            // Read or decoding failures become Resources.NotFoundException, which
                            // ends the handler before the map type is restored.
                            throw new Resources.NotFoundException(StringFormatter.join("Failed to read resource 2131820548: ", ioException.toString()));
                        }
                        mapWrapper.getClass();

                        try {
                            x_2 styleDelegate = (MapDelegate) mapWrapper.delegate;
                            Parcel styleParcel = styleDelegate.H();
                            ParcelCodec.writeParcelable(styleParcel, styleOptions);

                            // The style is sent with code 91; the reply int is read and not used,
                            // then the reply is recycled.
                            Parcel result = styleDelegate.d(styleParcel, 91);
                            result.readInt();
                            result.recycle();
                        } catch (RemoteException styleEx) {
                            throw new RuntimeRemoteException(styleEx);
                        }
                    }

                    MainActivity activity = (MainActivity) geoAlarmSetupFragment.getActivity();
                    // Without an activity only a log line is written: the map type, the action and
                    // the network warning are skipped, but the reply is still written.
                    if (activity == null) {
                        Log.instance.log(5, "GeoAlarmSetupFragment::onMapReady - no activity");
                    } else {
                        String alarmPrefsName = PreferenceManager.getDefaultSharedPreferencesName(activity);
                        SharedPreferences alarmPrefs = activity.getSharedPreferences(alarmPrefsName, Context.MODE_PRIVATE);
                        // The saved map type comes from the default shared preferences under a key
                        // from a string resource, falling back to 1 when nothing is stored.
                        int mapType = alarmPrefs.getInt(geoAlarmSetupFragment.getString(R.string.id_map_type), 1);
                        geoAlarmSetupFragment.googleMap.setMapType(mapType);
                        activity.runAction(new ActionCallback(2, geoAlarmSetupFragment));
                        // The offline warning comes after the map type is applied, so the map is
                        // configured either way.
                        if (!AdsHelper.isNetworkAvailable()) {
                            Log.instance.log(5, "GeoAlarmSetupFragment::onMapReady - no internet connection");
                            DialogHelper.showWarning(geoAlarmSetupFragment.getContext(), R.string.warning_no_internet);
                        }
                    }
                    // Reached only if every step above succeeded.
                    reply.writeNoException();
                } else {
                    handled = false;
                }
                return handled;
            default:
                if (code == 1) {
                    Parcelable.Creator<LatLng> creator = LatLng.CREATOR;
                    // A leading int 0 means no position, so latLngInput can be null and is passed
                    // on as such.
                    LatLng latLngInput = data.readInt() == 0 ? null : creator.createFromParcel(data);
                    int dataAvail = data.dataAvail();
                    if (dataAvail > 0) {
                        String message = TextFormatter.withNumber(dataAvail, "Parcel data not fully consumed, unread size: ");
                        throw new BadParcelableException(message);
                    }

                    GeoAlarmSetupFragment geoAlarmSetupFragment = (GeoAlarmSetupFragment) handlerObj;
                    // The perimeter bar and its label change only when setPosition returns true.
                    if (((GeoAlarm) geoAlarmSetupFragment.alarm).setPosition(latLngInput)) {
                        int newProgress = geoAlarmSetupFragment.perimeterToProgress(((GeoAlarm) geoAlarmSetupFragment.alarm).perimeter);
                        geoAlarmSetupFragment.perimeterBar.setProgress(newProgress);
                        geoAlarmSetupFragment.updatePerimeterLabel();
                    }
                    // The map update and the save button run on every click, whatever setPosition
                    // returned.
                    geoAlarmSetupFragment.showLocationOnMap(latLngInput, null, null, 0);
                    geoAlarmSetupFragment.saveButton.setEnabled(true);

                    reply.writeNoException();
                } else {
                    handled = false;
                }
                return handled;
        }
    }
}
