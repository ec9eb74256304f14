package notification;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.altevo.dorvotix.R;

import java.util.Locale;

/**
 * Writes distances in the units chosen in the settings: metres and kilometres, or, with the
 * units setting "1", feet and miles.
 */
public final class AlarmNotifier {
    private static final double METERS_PER_FOOT = 0.3048;
    private static final int FEET_PER_MILE = 5280;

    private final Context context;

    public AlarmNotifier(Context context) {
        this.context = context;
    }

    private boolean imperial(Context ctx) {
        // Any units value other than "1", including a missing one (default "0"), gives metric.
        return "1".equals(PreferenceManager.getDefaultSharedPreferences(ctx).getString(ctx.getString(R.string.id_units), "0"));
    }

    /**
     * A distance given in metres. plain gives "number unit" in the small unit (m or ft), as the
     * perimeter fields edit it; otherwise large distances use km or mi with one decimal.
     */
    public String formatDistance(Context ctx, int meters, boolean plain) {
        if (imperial(ctx)) {
            // Example: 1609 m / 0.3048 = 5278.9, rounded to 5279 ft, still below a mile.
            long feet = Math.round(meters / METERS_PER_FOOT);
            if (plain || feet < FEET_PER_MILE) {
                return feet + " ft";
            }
            // Example: 2000 m is 6562 ft, shown as "1.2 mi"; the decimal separator follows the
            // locale.
            return String.format(Locale.getDefault(), "%.1f mi", (double) feet / FEET_PER_MILE);
        }
        if (plain || meters < 1000) {
            return meters + " m";
        }
        return String.format(Locale.getDefault(), "%.1f km", meters / 1000.0);
    }

    /** A value typed in the small unit (m or ft) in metres. */
    public double toMeters(int value) {
        // The setting is read on every call, so a units change applies at once.
        return imperial(context) ? value * METERS_PER_FOOT : value;
    }
}
