/*
 * Checks what differs between editions on the main and settings screens under Robolectric: the
 * house ad card, the title, drag handles and the purchase paths that reach the billing client.
 * start prepares the application as after setup, binds AlarmService, adds one alarm and sets the
 * requested edition before building MainActivity. store reaches the billing client whose launched
 * list records product ids sent to purchase. Tests started with edition 1 end in edition 2 with
 * the free title, and edition 3 stays 3 with the pro title.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.service.AlarmService;
import com.altevo.dorvotix.ui.activity.MainActivity;
import com.altevo.dorvotix.ui.preference.SettingsActivity;
import com.altevo.dorvotix.ui.preference.SettingsFragment;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import alarm.list.AdClickListener;
import alarm.list.AlarmViewHolder;
import app.alarm.TimeAlarm;
import app.ui.colortheme.ColorThemeDialogFragment;
import billingapi.PlayBillingClient;

@RunWith(RobolectricTestRunner.class)
public class EditionTest {

    /** Starts the app as after its initial setup, with one saved alarm. */
    public static MainActivity start(int edition) {
        // The finished-setup flag and permission grants go in before the activity exists, since
        // they are read while it starts.
        DorvoTixApplication app = (DorvoTixApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.id_initial_setup_finished), true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // BaseActivity binds AlarmService; Robolectric hands over the binder only when told which one
        AlarmService service = Robolectric.setupService(AlarmService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AlarmService.class),
                service.onBind(new Intent(app, AlarmService.class)));
        // no permission requests or startup dialogs over the screen
        MainActivity.permissionsChecked = true;
        MainActivity.helpShown = true;
        MainActivity.batteryWarningShown = true;
        // One saved alarm gives the list a first card, so in the free edition the ad card lands at
        // position 1.
        TimeAlarm alarm = new TimeAlarm();
        alarm.name = "Wake up";
        app.getAlarms().addAlarm(alarm);
        // Set last, right before the activity is built.
        app.edition = edition;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static PlayBillingClient store() {
        // Reaches through the billing manager and its client to the store client, whose launched
        // list and reportPurchase the tests use.
        return DorvoTixApplication.instance.billingManager.billingClient.billingClient;
    }

    /**
     * The list is laid out at 1080 by 4000 so both cards get bound view holders; without a layout
     * pass the lookup returns null.
     */
    public static AlarmViewHolder holderAt(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.alarmsCardList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return (AlarmViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * button1 is the positive button of an alert dialog; the idle lets work posted by the click
     * run.
     */
    public static void clickPositive(Dialog dialog) {
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks for the settings fragment among all fragments of a fresh SettingsActivity; none found
     * fails the test.
     */
    public static SettingsFragment openSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (Fragment f : settings.getSupportFragmentManager().getFragments())
            if (f instanceof SettingsFragment)
                return (SettingsFragment) f;
        throw new AssertionError("no settings fragment");
    }

    /**
     * Edition 2 together with the free app name.
     */
    private static void assertFree(MainActivity activity) {
        assertEquals(2, DorvoTixApplication.instance.edition);
        assertEquals(activity.getString(R.string.app_name_free), activity.getTitle().toString());
    }

    @Test
    public void startWithUnpaidStoreShowsFreeEditionWithHouseAd() {
        MainActivity activity = start(1);

        assertFree(activity);
        RecyclerView list = activity.findViewById(R.id.alarmsCardList);
        // The one alarm plus the house ad.
        assertEquals(2, list.getAdapter().getItemCount());
        AlarmViewHolder ad = holderAt(activity, 1);
        assertEquals(View.VISIBLE, ad.adLogo.getVisibility());
        assertEquals(View.VISIBLE, ad.removeAdsButton.getVisibility());
        // The ad logo's click listener carries the drawable resource of the ad it opens.
        assertEquals(R.drawable.ad_sdk_en, ((AdClickListener) shadowOf(ad.adLogo).getOnClickListener()).adResId);
    }

    @Test
    public void removeAdsButtonLaunchesProPurchaseThatComesBackCancelled() {
        MainActivity activity = start(1);

        // The remove-ads button sends wmt_pro to the store client; with no purchase reported, the
        // edition stays free.
        holderAt(activity, 1).removeAdsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("wmt_pro"), store().launched);
        assertFree(activity);
    }

    @Test
    public void removeAdsSettingAsksToBuy() {
        MainActivity activity = start(1);
        SettingsFragment settings = openSettings();

        // The preference click goes through onPreferenceTreeClick, and the confirm dialog's
        // positive button then starts the purchase.
        settings.onPreferenceTreeClick(settings.findPreference(activity.getString(R.string.id_remove_ads)));
        shadowOf(Looper.getMainLooper()).idle();
        clickPositive(ShadowDialog.getLatestDialog());

        assertEquals(Collections.singletonList("wmt_pro"), store().launched);
        assertEquals(2, DorvoTixApplication.instance.edition);
    }

    @Test
    public void proOnlyColourThemeAsksToBuy() {
        MainActivity activity = start(1);
        SettingsFragment settings = openSettings();

        settings.onDisplayPreferenceDialog(settings.findPreference(activity.getString(R.string.id_colors)));
        shadowOf(Looper.getMainLooper()).idle();
        ColorThemeDialogFragment themes = (ColorThemeDialogFragment) settings.requireActivity().getSupportFragmentManager()
                .findFragmentByTag("com.altevo.dorvotix.ui.preference.ColorThemeDialogFragment");
        // The selection is set straight on the adapter, then OK on the theme dialog and OK on the
        // purchase prompt that follows.
        themes.themeAdapter.selectedThemeId = "AppTheme_red";
        clickPositive(themes.getDialog());
        clickPositive(ShadowDialog.getLatestDialog());

        assertEquals(Collections.singletonList("wmt_pro"), store().launched);
        assertEquals(2, DorvoTixApplication.instance.edition);
    }

    @Test
    public void storePurchaseFailingSignatureCheckDoesNotMakePro() throws Exception {
        MainActivity activity = start(1);

        // A purchase record for wmt_pro whose signature the test expects to be rejected; after the
        // idle the edition and the ad card are unchanged.
        store().reportPurchase(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"wmt_pro\",\"purchaseToken\":\"token\","
                + "\"purchaseState\":1,\"acknowledged\":false}", "c2lnbmF0dXJl"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFree(activity);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.alarmsCardList)).getAdapter().getItemCount());
    }

    @Test
    public void proEditionShowsDragHandlesAndProTitle() {
        MainActivity activity = start(3);

        assertEquals(3, DorvoTixApplication.instance.edition);
        assertEquals(activity.getString(R.string.app_name_pro), activity.getTitle().toString());
        // No ad card in edition 3, only the one alarm.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.alarmsCardList)).getAdapter().getItemCount());
        assertTrue(holderAt(activity, 0).dragHandle.getVisibility() == View.VISIBLE);
    }

    @Test
    public void purchaseWithStoreDisconnectedSaysSoAndLaunchesNothing() {
        MainActivity activity = start(1);
        // With the billing client marked disconnected, the remove-ads click launches nothing and
        // only shows the not-connected message.
        DorvoTixApplication.instance.billingManager.billingClient.connected = false;

        holderAt(activity, 1).removeAdsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(store().launched.isEmpty());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.billing_not_connected), message.getText().toString());
    }
}
