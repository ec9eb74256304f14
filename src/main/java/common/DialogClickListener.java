/*
 * Each listener has its action fixed when it is created. The button index the dialog reports is
 * ignored, so only the action decides what a click does.
 */
package common;

import android.content.DialogInterface;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.MainActivity;

/** Buttons of the rate-the-app offer: 0 rates the app (and remembers it), 1 closes the offer. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final DorvoTixApplication application;
    public final MainActivity activity;
    public final int action;

    public DialogClickListener(DorvoTixApplication application, MainActivity activity, int action) {
        this.application = application;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == 0) {
            // The rating is opened through the application before the app is marked as rated.
            application.rateApp(activity);
            application.setAppRated();
        } else {
            // Every action other than 0 only closes the dialog.
            dialog.dismiss();
        }
    }
}
