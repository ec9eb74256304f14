/*
 * Checks how geo: view intents become the geo alarm editor: a parsed URI opens the editor fragment
 * with latitude, longitude and an optional label as arguments, while an unusable URI shows an
 * error dialog and opens nothing. Valid cases start MainActivity with the intent; bad cases start
 * it with a main intent and call AdsHelper.handleGeoIntent directly.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GeoIntentTest {
    /**
     * A null uri starts the activity with a plain main intent; the looper is idled so the editor
     * fragment commit has run.
     */
    private static MainActivity launch(String uri) {
        Intent intent = uri == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fails if no geo editor fragment was added under its tag.
     */
    private static Bundle geoEditorArguments(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("geo_alarm_setup_fragment");
        assertNotNull(fragment);
        return fragment.getArguments();
    }

    @Test
    public void aGeoUriWithAQueryOpensTheGeoEditorAtItsPlaceAndLabel() {
        // With 0,0 as coordinates the place comes from q=: latitude and longitude first, then the
        // label in parentheses, percent-decoded to spaces.
        Bundle args = geoEditorArguments(launch("geo:0,0?q=50.0875,14.4214(Old%20Town%20Square)"));

        assertEquals(50.0875, args.getDouble("latitude"), 1e-9);
        assertEquals(14.4214, args.getDouble("longitude"), 1e-9);
        assertEquals("Old Town Square", args.getString("label"));
    }

    @Test
    public void aGeoUriWithPlainCoordinatesOpensTheGeoEditorWithoutALabel() {
        // Coordinates in the URI itself and no query leave the label argument unset.
        Bundle args = geoEditorArguments(launch("geo:49.1951,16.6068"));

        assertEquals(49.1951, args.getDouble("latitude"), 1e-9);
        assertEquals(16.6068, args.getDouble("longitude"), 1e-9);
        assertNull(args.getString("label"));
    }

    @Test
    public void aBadGeoUriShowsTheErrorAndOpensNoEditor() {
        MainActivity activity = launch(null);

        // Non-numeric coordinates cannot be parsed; the error dialog is there after the idle.
        AdsHelper.handleGeoIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:north,east")));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.geo_intent_failed), shadowOf(dialog).getMessage().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("geo_alarm_setup_fragment"));

        // no coordinates and a query that is no q=
        ShadowAlertDialog.reset();
        AdsHelper.handleGeoIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?z=11")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.geo_intent_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("geo_alarm_setup_fragment"));
    }

    @Test
    public void aOneCharacterQueryPartAddsNothingToTheLabel() {
        // Of the query parts x and l=Square, only the second reaches the label, while the
        // coordinates still come from the URI.
        Bundle args = geoEditorArguments(launch("geo:49.1951,16.6068?x,l=Square"));

        assertEquals(49.1951, args.getDouble("latitude"), 1e-9);
        assertEquals("Square", args.getString("label"));
    }
}
