/*
 * Menu click handler that shares the app through a plain-text ACTION_SEND intent carrying the
 * share URL string, wrapped in a chooser titled with the app name.
 */
package app.dorvotix.ui;

import android.content.Intent;
import android.view.MenuItem;

import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.MainActivity;

public final class ShareMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final MainActivity activity;

    public ShareMenuItemListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // create a share intent for this app
        Log.instance.log(5, "MainActivity createShareIntent - share intent created");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, this.activity.getString(R.string.share_app_url));
        // The chooser makes the user pick a target app on every share, even when a default is set.
        this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.app_name)));
        // Returning false leaves the click unconsumed, so other handling for the same menu item
        // can still run.
        return false;
    }
}
