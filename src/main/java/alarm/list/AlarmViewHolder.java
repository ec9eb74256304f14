/*
 * Holds the child views of one list row, looked up once in the constructor so that binding does
 * not search the layout again. The stored viewType is the value the adapter passes in, 1 for alarm
 * cards and 2 for the ad row, and EnumOrdinals.ordinal of it picks which group of fields is
 * filled. Fields of the other group stay null, so the adapter checks viewType before using them.
 */
package alarm.list;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.altevo.dorvotix.R;

import util.EnumOrdinals;
import androidx.recyclerview.widget.RecyclerView;

public final class AlarmViewHolder extends RecyclerView.ViewHolder {

    public final int viewType;
    public View dragHandle;
    public ImageView alarmTypeIcon, alarmScheduledIcon, adLogo;
    public TextView alarmName, alarmParameters, alarmManifestation, alarmDue, alarmDueError, alarmInfo;
    public LinearLayout alarmCardLayout, alarmCardTitleLayout;
    public SwitchCompat activeSwitch;
    public CheckBox selectedCheckBox;
    public Button removeAdsButton;
    public AdView adView;

    public AlarmViewHolder(View itemView, int viewType) {

        super(itemView);
        this.viewType = viewType;

        // An id missing from the inflated layout leaves its field null, since findViewById returns
        // null for it.
        switch (EnumOrdinals.ordinal(viewType)) {

            case 0:

                alarmCardLayout = itemView.findViewById(R.id.alarm_card_layout);
                alarmCardTitleLayout = itemView.findViewById(R.id.alarm_card_title_layout);
                selectedCheckBox = itemView.findViewById(R.id.selected);
                alarmTypeIcon = itemView.findViewById(R.id.alarm_type);
                alarmScheduledIcon = itemView.findViewById(R.id.alarm_scheduled);
                alarmName = itemView.findViewById(R.id.alarm_name);
                activeSwitch = itemView.findViewById(R.id.active);
                alarmParameters = itemView.findViewById(R.id.alarm_parameters);
                alarmInfo = itemView.findViewById(R.id.alarm_info);
                alarmManifestation = itemView.findViewById(R.id.alarm_manifestation);
                alarmDue = itemView.findViewById(R.id.alarm_due);
                alarmDueError = itemView.findViewById(R.id.alarm_due_error);
                dragHandle = itemView.findViewById(R.id.alarm_drag_handle);
                break;

            case 1:

                final LinearLayout adViewContainer = itemView.findViewById(R.id.ad_view);
                Context context = itemView.getContext();
                // The AdView is built in code with the placement id from a string resource and a
                // 250-high rectangle size, then added to the container; no ad is requested here,
                // because the adapter calls loadAd when it binds the row.
                adView = new AdView(context, context.getString(R.string.ad_alarms_list_facebook_id), AdSize.RECTANGLE_HEIGHT_250);
                adViewContainer.addView(adView);
                adLogo = itemView.findViewById(R.id.ad_mpfc);
                removeAdsButton = itemView.findViewById(R.id.remove_ads_button);
                break;
        }
    }
}
