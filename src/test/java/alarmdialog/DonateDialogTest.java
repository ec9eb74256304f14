/*
 * Robolectric tests for the donation dialog opened from the settings screen. EditionTest provides
 * the pieces: it starts the main activity, opens settings, clicks a dialog's positive button and
 * exposes a store that records launched purchases. The first test checks the listed products,
 * their order, which one is preselected and which one is launched; the second clears the billing
 * manager's products and expects a no-internet message instead of the list.
 */
package alarmdialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.MainActivity;
import com.altevo.dorvotix.ui.preference.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import billing.EditionTest;

@RunWith(RobolectricTestRunner.class)
public class DonateDialogTest {

    /**
     * The preference click is sent straight to the settings fragment; idling commits the dialog's
     * transaction, after which it is found by tag in the activity hosting settings.
     */
    private static DonateDialog openDonateDialog(MainActivity activity) {
        SettingsFragment settings = EditionTest.openSettings();
        settings.onPreferenceTreeClick(settings.findPreference(activity.getString(R.string.id_donate)));
        shadowOf(Looper.getMainLooper()).idle();
        return (DonateDialog) settings.requireActivity().getSupportFragmentManager().findFragmentByTag("donate_dialog");
    }

    @Test
    public void listsStoreProductsPreselectsFiveAndLaunchesIt() {
        MainActivity activity = EditionTest.start(1);
        DonateDialog dialog = openDonateDialog(activity);

        List<String> titles = new ArrayList<>();
        // Titles are collected in view order, so the list comparison checks the order of the radio
        // buttons as well as their labels.
        for (int i = 0; i < dialog.donateRadios.getChildCount(); i++)
            titles.add(((RadioButton) dialog.donateRadios.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Donate 1", "Donate 2", "Donate 5", "Donate 10"), titles);
        // The checked id is turned back into its button so the preselected option can be checked
        // by its label.
        RadioButton checked = dialog.donateRadios.findViewById(dialog.donateRadios.getCheckedRadioButtonId());
        assertEquals("Donate 5", checked.getText().toString());

        EditionTest.clickPositive(dialog.getDialog());

        // Exactly one purchase is launched, and it is the preselected product's id.
        assertEquals(Collections.singletonList("donate_5"), EditionTest.store().launched);
    }

    @Test
    public void withoutProductsSaysThereIsNoConnection() {
        MainActivity activity = EditionTest.start(1);
        // Clearing the billing manager's products before the dialog opens makes the dialog build
        // its view with none to offer.
        DorvoTixApplication.instance.billingManager.products.clear();

        DonateDialog dialog = openDonateDialog(activity);

        // With no products, the radio group is hidden and the message view carries the no-internet
        // warning.
        assertEquals(View.GONE, dialog.donateRadios.getVisibility());
        TextView message = dialog.getDialog().findViewById(R.id.textViewDonationMessage);
        assertEquals(activity.getString(R.string.warning_no_internet), message.getText().toString());
    }
}
