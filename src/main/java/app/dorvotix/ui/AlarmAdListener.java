/*
 * Receives the callbacks of the ad shown on the alarm screen and reports each load, impression,
 * click and error as an analytics event through the application singleton. A click also calls
 * alarmFinished on the held AlarmActivity, so tapping the ad ends the alarm as well.
 */
package app.dorvotix.ui;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.AlarmActivity;

public final class AlarmAdListener implements AdListener {
    public final AlarmActivity activity;

    public AlarmAdListener(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClicked(Ad ad) {
        DorvoTixApplication.instance.logEvent("wmt_fb_stop_alarm_ad_clicked");
        activity.alarmFinished();
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        DorvoTixApplication.instance.logEvent("wmt_fb_stop_alarm_ad_loaded");
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        // The same error message goes both to the local log and to the analytics event as its
        // parameter.
        Log.instance.log(3, "AlarmActivity::initAds - failed to load the Ad with error '" + adError.getErrorMessage() + "'");
        DorvoTixApplication.instance.logEventWithParameter("wmt_fb_stop_alarm_ad_error", adError.getErrorMessage());
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        DorvoTixApplication.instance.logEvent("wmt_fb_stop_alarm_ad_impression");
    }
}
