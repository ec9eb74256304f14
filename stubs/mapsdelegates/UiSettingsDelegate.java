// Stand-in for Google Maps' IUiSettingsDelegate proxy.
package mapsdelegates;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

public final class UiSettingsDelegate extends x_2 {
    public UiSettingsDelegate(IBinder remote, String descriptor, int kind) { super(remote, descriptor, kind); }
}
