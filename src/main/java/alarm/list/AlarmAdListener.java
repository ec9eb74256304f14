/*
 * Reacts to the ad-loading events of one alarm-list row. A successful load shows the ad view and
 * the remove-ads button and hides the logo. An error logs the message and falls back to a static
 * image through the adapter's showAdImage. Every callback also records an analytics event.
 */
package alarm.list;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.DorvoTixApplication;

public final class AlarmAdListener implements AdListener {

    public final AlarmListAdapter owner;
    public final AlarmViewHolder holder;

    public AlarmAdListener(@NonNull AlarmListAdapter owner, @NonNull AlarmViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        final AlarmViewHolder holder = this.holder;
        holder.adView.setVisibility(View.VISIBLE);
        holder.adLogo.setVisibility(View.GONE);
        holder.removeAdsButton.setVisibility(View.VISIBLE);

        DorvoTixApplication.instance.logEvent("wmt_fb_alarms_list_ad_loaded");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.instance.log(3, "AlarmsRecyclerViewAdapter::onBindViewHolder - failed to load the Ad with error '" + adError.getErrorMessage() + "'");

        DorvoTixApplication.instance.logEventWithParameter("wmt_fb_alarms_list_ad_error", adError.getErrorMessage());

        Context context = DorvoTixApplication.instance;
        // The drawable id is looked up by name at runtime. getIdentifier returns 0 when the
        // package has no such resource, and that 0 would then be passed to showAdImage.
        int placeholderAdResId = context.getResources().getIdentifier("ad_sdk_en", "drawable", context.getPackageName());
        AlarmListAdapter owner = this.owner;
        AlarmViewHolder holder = this.holder;
        owner.showAdImage(holder, placeholderAdResId);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        DorvoTixApplication.instance.logEvent("wmt_fb_alarms_list_ad_impression");
    }

    @Override
    public void onAdClicked(Ad ad) {
        DorvoTixApplication.instance.logEvent("wmt_fb_alarms_list_ad_clicked");
    }

}
