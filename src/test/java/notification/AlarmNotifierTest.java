/*
 * Checks that AlarmNotifier formats distances and converts entered values to metres by the units
 * preference: metres by default, and feet once the preference is "1".
 */
package notification;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.altevo.dorvotix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmNotifierTest {
    @Test
    public void distancesFollowTheUnits() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmNotifier notifier = new AlarmNotifier(context);
        assertEquals("1500 m", notifier.formatDistance(context, 1500, true));
        // In metric units the entered value already is metres.
        assertEquals(250.0, notifier.toMeters(250), 0);

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.id_units), "1").commit();
        // 1500 m divided by 0.3048 is 4921.26, shown as 4921 ft.
        assertEquals("4921 ft", notifier.formatDistance(context, 1500, true));
        assertEquals("984 ft", notifier.formatDistance(context, 300, false));
        // In feet, 1000 times 0.3048 gives 304.8 m.
        assertEquals(304.8, notifier.toMeters(1000), 1e-9);
    }
}
