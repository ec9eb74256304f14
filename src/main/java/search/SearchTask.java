package search;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import com.altevo.utils.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.AdsHelper;

/**
 * Looks up places by name with the platform Geocoder, off the UI thread. The boxes are
 * "west,south,east,north" in degrees: the near box is searched first, the wide one only when the
 * near one finds nothing; without boxes the search is unbounded. The list (null when offline or on
 * an error) goes to the listener on the UI thread.
 */
public final class SearchTask implements Runnable {
    static final int MAX_RESULTS = 10;

    final String query;
    final String nearBox;
    final String wideBox;
    final Activity activity;
    final SearchResultsListener listener;
    final int searchId;

    public SearchTask(String query, String nearBox, String wideBox, Activity activity, SearchResultsListener listener, int searchId) {
        this.query = query;
        this.nearBox = nearBox;
        this.wideBox = wideBox;
        this.activity = activity;
        this.listener = listener;
        this.searchId = searchId;
    }

    @Override
    public void run() {
        List<SearchResult> results = search();
        // Posted through the activity, so the listener runs on the UI thread after the slow
        // geocoder call.
        activity.runOnUiThread(() -> listener.showSearchResults(searchId, results));
    }

    List<SearchResult> search() {
        // Offline gives null rather than an empty list, so the listener can tell no search from no
        // hits.
        if (!AdsHelper.isNetworkAvailable()) {
            Log.instance.log(3, "SearchTask - no network, search skipped");
            return null;
        }
        try {
            Geocoder geocoder = new Geocoder(activity);
            List<Address> found;
            if (nearBox == null && wideBox == null) {
                found = geocoder.getFromLocationName(query, MAX_RESULTS);
            } else {
                // The wide box is tried only when the near box gives nothing; a null box is
                // skipped.
                found = searchBox(geocoder, nearBox);
                if (found == null || found.isEmpty())
                    found = searchBox(geocoder, wideBox);
            }
            List<SearchResult> results = new ArrayList<>();
            // Nothing found in either box still yields an empty list, not null.
            if (found != null) {
                for (Address a : found)
                    results.add(toResult(a));
            }
            return results;
        } catch (IOException | IllegalArgumentException e) {
            Log.instance.log(2, "SearchTask - search failed: " + e);
            return null;
        }
    }

    List<Address> searchBox(Geocoder geocoder, String box) throws IOException {
        if (box == null)
            return null;
        double[] b = parseBox(box);
        // The box is west,south,east,north, but the geocoder wants south, west, north, east;
        // "6,45,7,46" becomes 45, 6, 46, 7.
        return geocoder.getFromLocationName(query, MAX_RESULTS, b[1], b[0], b[3], b[2]);
    }

    /** Reads the four numbers, written with a decimal point. */
    static double[] parseBox(String box) {
        // Example: "6.1,45.2,7.3,46.4" gives 6.1, 45.2, 7.3, 46.4; parseDouble ignores the locale,
        // so a decimal comma would split a number.
        String[] parts = box.split(",");
        double[] values = new double[4];
        for (int i = 0; i < 4; i++)
            values[i] = Double.parseDouble(parts[i]);
        return values;
    }

    static SearchResult toResult(Address a) {
        StringBuilder full = new StringBuilder();
        // getMaxAddressLineIndex is -1 when there are no lines, and the loop then adds nothing.
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            if (full.length() > 0)
                full.append(", ");
            full.append(a.getAddressLine(i));
        }
        // The feature name comes first, otherwise the first address line.
        String name = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
        // With no address lines, the short name also serves as the full text.
        if (full.length() == 0)
            full.append(name);
        return new SearchResult(full.toString(), name, a.getLatitude(), a.getLongitude());
    }
}
