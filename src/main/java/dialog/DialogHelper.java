package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;

/**
 * Simple message dialogs titled with the application name; OK hands on to the given listener.
 */
public final class DialogHelper {
    /** Bitmap factory of the maps initialisation (kept here by MapParcelUtils). */
    public static Object bitmapFactoryDelegate;

    /**
     * Every dialog gets the same title and OK button; a null listener makes OK only close the
     * dialog.
     */
    private static AlertDialog.Builder builder(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener);
    }

    public static void showMessage(Activity activity, int messageId) {
        // No listener, so OK just dismisses.
        showMessage(activity, activity.getString(messageId), null);
    }

    public static void showMessage(Activity activity, String message, DialogInterface.OnClickListener listener) {
        builder(activity, message, listener).show();
    }

    /** Like showMessage, but the dialog can only be closed with its button. */
    public static void showDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        // Back and touches outside are ignored, so the button is the only way to close it.
        builder(activity, message, listener).setCancelable(false).show();
    }

    public static void showWarning(Activity activity, String message, DialogInterface.OnClickListener listener) {
        builder(activity, message, listener).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public static void showWarning(Context context, int messageId) {
        // Takes a Context rather than an Activity, but the context still has to be able to show a
        // dialog window.
        builder(context, context.getString(messageId), null).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /** Offers the PRO purchase; OK starts it, and the analytics event is logged once it succeeds. */
    public static void showBuyDialog(FragmentActivity activity, int messageId, String event) {
        // The purchase starts with the same activity the dialog belongs to; cancel only closes the
        // dialog.
        builder(activity, activity.getString(messageId), (dialog, which) -> DorvoTixApplication.instance.purchase(activity, event))
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
