/*
 * Opens the web page of a tapped ad image, or warns when there is no network. Each listener is
 * bound to one drawable resource id. onClick logs the click, picks a URL from that id and starts a
 * view intent from the owning adapter's activity.
 */
package alarm.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.dorvotix.ui.BaseActivity;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import app.core.AdsHelper;
import dialog.DialogHelper;

public final class AdClickListener implements View.OnClickListener {

    public final int adResId;
    public final AlarmListAdapter owner;

    public AdClickListener(@NonNull AlarmListAdapter owner, @DrawableRes int adResId) {
        this.owner = owner;
        this.adResId = adResId;
    }

    @Override
    public void onClick(View view) {
        //  keep track of clicking on ad
        BaseActivity activity = owner.activity;
        DorvoTixApplication.instance.logEvent("wmt_mpfc_ad_clicked");
        // Without a connection the page could not load, so a message dialog is shown instead of
        // starting a browser.
        if (AdsHelper.isNetworkAvailable()) {
            String url = "https://play.google.com/store/apps/details?id=com.example.navigator";
            // Any id not matched below keeps the default URL, so an unknown ad image still opens a
            // page; the three navigator drawables share one URL.
            if (adResId == R.drawable.ad_sdk_en) {
                url = "https://sdk.example/";
            } else if ((adResId == R.drawable.ad_navigator_pro_en) || (adResId == R.drawable.ad_navigator_pro_cz) || (adResId == R.drawable.ad_navigator_pro_de)) {
                url = "https://play.google.com/store/apps/details?id=com.example.navigator_pro_truck";
            }

            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            DialogHelper.showMessage(activity, R.string.warning_no_internet);
        }
    }

}
