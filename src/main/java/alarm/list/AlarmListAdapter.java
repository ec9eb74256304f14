/*
 * Feeds the alarm list's RecyclerView: each alarm becomes a card row, and in edition 2 a single ad
 * row sits at adapter position 1 whenever the list is non-empty. getItemViewType, toAlarmIndex and
 * toPosition together define that layout, and the bind and notify methods pass through them to
 * convert between adapter positions and indexes in alarms. Binding fills each card from its Alarm,
 * and bindAlarmInfo switches an alarm off when its status reports it as over. The notify*Safely
 * methods choose between item-level notifications and a full refresh, depending on whether the
 * attached RecyclerView can take them now.
 */
package alarm.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.facebook.ads.AdView;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.service.RingerService;
import com.altevo.dorvotix.ui.activity.MainActivity;

import java.util.List;
import java.util.Locale;

import app.alarm.Alarm;
import app.alarm.AlarmInfo;
import app.alarm.AlarmList;
import app.alarm.GeoAlarm;
import alarmdialog.MultiActionClickListener;
import app.alarm.setup.ClickHandler;
import util.EnumOrdinals;
import androidx.recyclerview.widget.RecyclerView;
import text.TextFormatter;

/**
 * Recycler adapter for the alarm list. In edition 2 (free) a non-empty list gets one extra item for the ad,
 * so adapter positions and alarm indexes differ; toAlarmIndex maps between them.
 */
public final class AlarmListAdapter extends BaseAlarmAdapter {
    /**
     * Drawn once when the class loads, so for the whole process every ad row takes the same branch
     * in onBindViewHolder: true loads a network ad, false first tries a bundled image.
     */
    public static final boolean adVariant = Math.random() < 0.5;

    final public MainActivity activity;
    public final AlarmList alarms;
    /**
     * Value 2 adds the ad row and 3 shows the drag handle; getItemCount, getItemViewType,
     * toAlarmIndex and toPosition read it afresh on every call, so changing it alters the item
     * count and every position mapping at once.
     */
    public int edition;
    /**
     * getSystemService can return null; onBindViewHolder then hides the volume and vibration line
     * instead of filling it.
     */
    public final AudioManager audioManager;
    public final MainActivity mainActivity;

    public AlarmListAdapter(
            MainActivity activity,
            AlarmList alarms,
            int edition, MainActivity mainActivity) {

        super();
        this.activity = activity;
        this.alarms = alarms;
        this.edition = edition;

        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.mainActivity = mainActivity;
    }

    @Override
    public int getItemCount() {

        // An empty or null list yields zero items even in edition 2, so no ad item is shown on its
        // own.
        int items = 0;
        if (this.alarms != null && !this.alarms.isEmpty()) {
            items = this.alarms.size();
            if (edition == 2)
                items++;        // one extra item for the ad
        }

        return items;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot rather than a particular alarm and changes
        // when alarms move.
        return position;
    }

    /**
     * Sends a partial update, with the ordinal of what as payload, to each run of alarm rows, so
     * that no range includes the ad row. Example: edition 2 with 3 alarms has item types 0,1,0,0,
     * so it notifies range (0,1) on reaching the ad at position 1 and range (2,2) after the loop.
     * When the view is detached or laying out, each run falls back to notifyDataSetChangedSafely.
     */
    public void notifyAlarmFieldChanged(int what) {

        int i = 0;
        int begin = -1;

        while (i < getItemCount()) {

            int viewType = getItemViewType(i);

            // A run starts at the first alarm row seen at the start or after the ad row; later
            // alarm rows only extend it.
            if (begin < 0 && viewType == 0)
                begin = i;
            else if (viewType == 1) {

                if (begin >= 0) {

                    int count = i - begin;
                    Integer payload = EnumOrdinals.ordinal(what);
                    if (recyclerView != null && !recyclerView.isComputingLayout())
                        notifyItemRangeChanged(begin, count, payload);
                    else
                        notifyDataSetChangedSafely();
                }
                begin = -1;
            }
            i++;
        }

        // The run still open at the end reaches the last row; without this step alarms after the
        // ad, or all alarms outside edition 2, would never be notified.
        if (begin >= 0 && begin < getItemCount()) {

            int count = getItemCount() - begin;
            Integer payload = EnumOrdinals.ordinal(what);
            if (recyclerView != null && !recyclerView.isComputingLayout()) {
                notifyItemRangeChanged(begin, count, payload);
                return;
            }
            notifyDataSetChangedSafely();
        }
    }

    /**
     * In edition 2 position 1 is the ad (type 1) and every other position an alarm (type 0); -1
     * comes only from an empty list, where getItemCount is 0 so no row asks for it.
     */
    @Override
    public int getItemViewType(int position) {

        if (edition == 2) {

            int alarmCount = alarms != null ? alarms.size() : 0;
            if (alarmCount == 0)
                return -1;
            if (position == 1)
                return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        AlarmViewHolder vh = (AlarmViewHolder)holder;
        // holder.viewType is the value set in onCreateViewHolder, 1 for alarm cards and 2 for the
        // ad row, not the item types 0 and 1 from getItemViewType.
        int viewType = vh.viewType;
        View removeAds = vh.removeAdsButton;
        View alarmDragHandle = vh.dragHandle;
        TextView alarmManifestation = vh.alarmManifestation;
        SwitchCompat alarmActive = vh.activeSwitch;
        CheckBox alarmSelected = vh.selectedCheckBox;
        AdView adView = vh.adView;

        if (viewType == 1) {

            // Only alarm cards reach this branch, so toAlarmIndex yields a real index here, never
            // -1.
            int alarmIndex = toAlarmIndex(position);
            final Alarm alarm = alarms.get(alarmIndex);

            // The checkbox starts hidden on every full bind; only the payload path in the other
            // onBindViewHolder makes it visible.
            alarmSelected.setVisibility(View.GONE);
            alarmSelected.setChecked(alarm.selected);
            alarmSelected.setOnCheckedChangeListener(new AlarmSwitchListener(this, vh, 0));

            TextView alarmName = vh.alarmName;
            alarmName.setText(alarm.name);

            ImageView iconView = vh.alarmTypeIcon;
            iconView.setImageResource(alarm.getIconResourceId(activity));

            // Clearing the listener first keeps the listener left from the row's previous alarm
            // from reacting to this programmatic setChecked, which notifies whatever listener is
            // set.
            alarmActive.setOnCheckedChangeListener(null);
            // Type 1 is shown as switched off; every other type as on.
            alarmActive.setChecked(alarm.type != 1);
            alarmActive.setOnCheckedChangeListener(new AlarmSwitchListener(this, vh, 1));

            TextView alarmParameters = vh.alarmParameters;
            alarmParameters.setText(alarm.description);

            if (this.audioManager != null) {

                int maxVolume = alarm.getVolumePercent();

                String text;

                text = activity.getString(R.string.text_alarm_sound_volume) + " ";

                // With 80 percent, increasing volume gives "0-80%" and steady volume "80%"; a
                // percent of 0 or less gives the silent string in both cases, and the vibration
                // label with on or off is appended after it.
                if (alarm.increasingVolume) {
                    text = TextFormatter.join(TextFormatter.wrap(text),
                            maxVolume > 0 ? String.format(Locale.getDefault(),
                                    "0-%d%%", maxVolume) : activity.getString(R.string.text_silent),
                            ", ");
                }
                else {
                    text = TextFormatter.join(TextFormatter.wrap(text),
                            maxVolume > 0 ? String.format(Locale.getDefault(),
                                    "%d%%", maxVolume) : activity.getString(R.string.text_silent),
                            ", ");
                }

                text = TextFormatter.wrap(text).append(activity.getString(R.string.text_alarm_vibrations)).append(" ").toString();
                text = TextFormatter.wrap(text).append(activity.getString(alarm.vibrate ? R.string.text_on : R.string.text_off)).toString();
                alarmManifestation.setText(text);
            }
            else
                alarmManifestation.setVisibility(View.GONE);

            // Runs after the switch is set because it may turn the alarm off and uncheck the
            // switch; it also sets the card colors.
            bindAlarmInfo(alarm, vh);

            // The drag handle is visible only in edition 3 (PRO), but its touch listener is set in every
            // edition.
            alarmDragHandle.setVisibility(edition == 3 ? View.VISIBLE : View.GONE);
            alarmDragHandle.setOnTouchListener(new DragStartTouchListener(this, vh));

        } else if (viewType == 2) {

            // Both start hidden on each bind; showAdImage reveals the button when the bundled
            // image is used, and the network ad's outcome goes to AlarmAdListener.
            adView.setVisibility(View.GONE);
            removeAds.setVisibility(View.GONE);

            AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig()
                .withAdListener(new AlarmAdListener(this, vh))
                .build();

            if (adVariant)
                adView.loadAd(loadAdConfig);
            else {
                final Context app = DorvoTixApplication.instance;
                // bundled ad image, looked up by name
                int adDrawable = app.getResources().getIdentifier("ad_sdk_en", "drawable", app.getPackageName());
                if (adDrawable > 0)
                    showAdImage(vh, adDrawable);
                else
                    adView.loadAd(loadAdConfig);
            }

            removeAds.setOnClickListener(new ClickHandler(5, this));
        }
    }

    /**
     * For alarm rows the checkbox state is synced first in every case; with no payloads it does a
     * full bind and, unless action mode is active, stops there. Only the first payload is read,
     * and it selects one change: show the checkbox, hide it, refresh the status through
     * bindAlarmInfo, or resync the checked state. Ad rows ignore payloads and are fully rebound.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        AlarmViewHolder vh = (AlarmViewHolder)holder;
        int viewType = vh.viewType;
        CheckBox alarmSelected = vh.selectedCheckBox;

        if (viewType == 1) {

            int alarmIndex = toAlarmIndex(position);
            final Alarm alarm = alarms.get(alarmIndex);

            alarmSelected.setChecked(alarm.selected);

            if (payloads.isEmpty()) {
                onBindViewHolder(vh, position);
                if (!activity.isActionModeActive())
                    return;
            }

            int payload;

            // While action mode is active the fixed value 1 replaces any payload, and the switch
            // below runs even right after a full bind.
            if (activity.isActionModeActive()) {
                payload = 1;
            } else {
                // The cast holds as long as every payload sent is an Integer, as from
                // notifyAlarmFieldChanged; the value is translated back through
                // EnumOrdinals.values(4) before the switch.
                payload = (Integer) payloads.get(0);
                payload = EnumOrdinals.values(4)[payload];
            }

            switch (EnumOrdinals.ordinal(payload)) {

                case 0:

                    alarmSelected.setVisibility(View.VISIBLE);
                    break;

                case 1:

                    alarmSelected.setVisibility(View.GONE);
                    break;

                case 2:

                    bindAlarmInfo(alarm, vh);
                    break;

                case 3:

                    alarmSelected.setChecked(alarm.selected);
                    break;

                default:
                    break;
            }
        }
        else if (viewType == 2) {

            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Item type 0 becomes an alarm card holder of type 1; any other type, including the ad
        // row's 1, inflates the ad layout as type 2.
        if (viewType == 0) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_card_view, parent, false);
            AlarmViewHolder holder = new AlarmViewHolder(view, 1);

            // The same listener instance goes on the card root and each child view, so a tap on
            // any of them is handled alike; the long-click listener below is spread the same way.
            MultiActionClickListener singleClickListener = new MultiActionClickListener(this, 6, holder);
            view.setOnClickListener(singleClickListener);
            holder.alarmTypeIcon.setOnClickListener(singleClickListener);
            holder.alarmScheduledIcon.setOnClickListener(singleClickListener);
            holder.alarmName.setOnClickListener(singleClickListener);
            holder.alarmParameters.setOnClickListener(singleClickListener);
            holder.alarmInfo.setOnClickListener(singleClickListener);
            holder.alarmManifestation.setOnClickListener(singleClickListener);
            holder.alarmDue.setOnClickListener(singleClickListener);
            holder.alarmDueError.setOnClickListener(singleClickListener);
            holder.alarmCardLayout.setOnClickListener(singleClickListener);

            AlarmLongClickListener longClickListener = new AlarmLongClickListener(this, holder);
            view.setOnLongClickListener(longClickListener);
            holder.alarmTypeIcon.setOnLongClickListener(longClickListener);
            holder.alarmScheduledIcon.setOnLongClickListener(longClickListener);
            holder.alarmName.setOnLongClickListener(longClickListener);
            holder.alarmParameters.setOnLongClickListener(longClickListener);
            holder.alarmInfo.setOnLongClickListener(longClickListener);
            holder.alarmManifestation.setOnLongClickListener(longClickListener);
            holder.alarmDue.setOnLongClickListener(longClickListener);
            holder.alarmDueError.setOnLongClickListener(longClickListener);
            holder.alarmCardLayout.setOnLongClickListener(longClickListener);

            return holder;
        }
        else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
            return new AlarmViewHolder(view, 2);
        }
    }

    /**
     * Maps an adapter position to an index in alarms, or -1 for the ad item or an empty list.
     * Example with 3 alarms in edition 2: positions 0, 2, 3 give 0, 1, 2, and position 1 gives -1.
     */
    public int toAlarmIndex(int position) {

        if (edition == 2) {

            int alarmCount = alarms != null ? alarms.size() : 0;
            // Edition 2 with no alarms has no rows, so any position is reported as not being an
            // alarm.
            if (alarmCount == 0)
                return -1;
            // adapter has one extra item when there are some alarms
            if (alarmCount == 1)
                return position == 0 ? position : -1;

            if (position < 1)
                return position;

            if (position == 1)
                return -1;

            return position - 1;
        }
        else
            return position;
    }

    /**
     * Builds the status with createNotification: primaryText goes to the info line, which is
     * hidden when it is null, and text goes to both due views, of which applyCardColors shows at
     * most one.
     */
    public void bindAlarmInfo(final Alarm alarm, final AlarmViewHolder vh) {

        boolean shownAsOver;

        final TextView alarmInfo = vh.alarmInfo;
        final AlarmInfo info = alarm.createNotification(activity, false);

        final String alarmInfoString = info.primaryText;
        final String timeUntilDue = info.text;

        if (alarmInfoString != null) {
            alarmInfo.setVisibility(View.VISIBLE);
            alarmInfo.setText(alarmInfoString);
        } else
            alarmInfo.setVisibility(View.GONE);

        shownAsOver = info.state == 2;

        vh.alarmDue.setText(timeUntilDue);
        vh.alarmDueError.setText(timeUntilDue);

        // A state of 2 marks the alarm as over. An alarm not yet of type 1 is set to 1, the ringer
        // service is sent a stop request for it, the change is stored in alarms and the switch is
        // unchecked, all before applyCardColors, so the card is drawn as disabled in this same
        // pass.
        if (shownAsOver && alarm.type != 1) {

            alarm.type = 1;
            stopAlarmService(alarm.alarmId);
            alarms.updateAlarm(alarm, 1, true);
            vh.activeSwitch.setChecked(false);
        }

        // Integer.MIN_VALUE in distance flags an expired alarm, which applyCardColors shows
        // through the error view instead of the normal due view.
        boolean shownAsExpired = info.distance == Integer.MIN_VALUE;

        applyCardColors(vh, alarm, shownAsExpired);
    }

    /**
     * Replaces the network ad with a bundled drawable: the AdView is hidden, the image gets a
     * click listener carrying the drawable id, the remove-ads button appears, and an event is
     * logged through the application instance.
     */
    public void showAdImage(AlarmViewHolder vh, int adDrawable) {

        vh.adView.setVisibility(View.GONE);
        ImageView adLogo = vh.adLogo;
        adLogo.setImageResource(adDrawable);
        adLogo.setOnClickListener(new AdClickListener(this, adDrawable));
        adLogo.setVisibility(View.VISIBLE);
        vh.removeAdsButton.setVisibility(View.VISIBLE);
        DorvoTixApplication.instance.logEvent("wmt_mpfc_ad_showing");
    }

    /**
     * Colors are resolved from the current theme on each call. A scheduled card is a GeoAlarm
     * flagged scheduled that is also type 1; it gets the scheduled title color and icon and always
     * shows the due view. Other cards use enabled or disabled colors depending on whether type is
     * 1. Example: an unscheduled, unexpired type 1 alarm gets the disabled title and text colors
     * and hides both due views.
     */
    public void applyCardColors(AlarmViewHolder vh, Alarm alarm, boolean alarmExpired) {

        View cardView = vh.alarmCardTitleLayout;
        Resources.Theme theme = activity.getTheme();

        TypedValue colorCardBackground = new TypedValue();
        TypedValue colorCardTitleBackground = new TypedValue();
        TypedValue colorCardTitleScheduledBackground = new TypedValue();
        TypedValue colorCardTitleDisabledBackground = new TypedValue();
        TypedValue colorCardText = new TypedValue();
        TypedValue colorCardDisabledText = new TypedValue();

        theme.resolveAttribute(R.attr.colorCardViewBackground, colorCardBackground, true);
        theme.resolveAttribute(R.attr.colorCardViewTitleEnabledBackground, colorCardTitleBackground, true);
        theme.resolveAttribute(R.attr.colorCardViewTitleScheduledBackground, colorCardTitleScheduledBackground, true);
        theme.resolveAttribute(R.attr.colorCardViewTitleDisabledBackground, colorCardTitleDisabledBackground, true);
        theme.resolveAttribute(R.attr.colorCardViewTextEnabled, colorCardText, true);
        theme.resolveAttribute(R.attr.colorCardViewTextDisabled, colorCardDisabledText, true);

        boolean scheduled = alarm instanceof GeoAlarm && ((GeoAlarm) alarm).scheduled && alarm.type == 1;
        if (scheduled)
            cardView.setBackgroundColor(colorCardTitleScheduledBackground.data);
        else
            cardView.setBackgroundColor(alarm.type != 1 ? colorCardTitleBackground.data : colorCardTitleDisabledBackground.data);

        TextView alarmParameters = vh.alarmParameters;
        ImageView scheduledAlarm = vh.alarmScheduledIcon;
        TextView alarmDueError = vh.alarmDueError;
        TextView alarmDue = vh.alarmDue;

        alarmParameters.setTextColor(alarm.type != 1 ? colorCardText.data : colorCardDisabledText.data);
        vh.alarmInfo.setTextColor(alarm.type != 1 ? colorCardText.data : colorCardDisabledText.data);

        // The due view takes the title background for scheduled cards and for type 2 alarms, and
        // the plain card background otherwise.
        if (scheduled || alarm.type == 2)
            alarmDue.setBackgroundColor(colorCardTitleBackground.data);
        else
            alarmDue.setBackgroundColor(colorCardBackground.data);

        if (scheduled) {

            alarmDue.setVisibility(View.VISIBLE);
            alarmDueError.setVisibility(View.GONE);
        }
        else {

            // Outside scheduling, an alarm not of type 1 shows exactly one due view, the error
            // view when expired and the normal view otherwise, while type 1 shows neither.
            if (!alarmExpired) {
                alarmDue.setVisibility(alarm.type != 1 ? View.VISIBLE : View.GONE);
                alarmDueError.setVisibility(View.GONE);
                alarmDue.setTextColor(alarm.type != 1 ? colorCardText.data : colorCardDisabledText.data);
            }
            else {
                alarmDue.setVisibility(View.GONE);
                alarmDueError.setVisibility(alarm.type != 1 ? View.VISIBLE : View.GONE);
            }
        }

        vh.alarmManifestation.setTextColor(alarm.type != 1 ? colorCardText.data : colorCardDisabledText.data);

        TypedValue colorAlarmScheduled = new TypedValue();
        // The scheduled icon is a theme attribute, so resolveAttribute follows it to a drawable
        // resource id; unscheduled cards use a fixed drawable.
        theme.resolveAttribute(R.attr.ic_scheduled, colorAlarmScheduled, true);
        if (scheduled)
            scheduledAlarm.setImageResource(colorAlarmScheduled.resourceId);
        else
            scheduledAlarm.setImageResource(R.drawable.ic_not_scheduled);
    }

    /**
     * Asks RingerService, through startService, to stop the alarm with this id; the two extras
     * carry a stop flag and the id.
     */
    public void stopAlarmService(long alarmId) {

        Intent stopIntent = new Intent(activity, RingerService.class);
        stopIntent.putExtra("com.altevo.dorvotix.stop_alarm", true);
        stopIntent.putExtra("com.altevo.dorvotix.alarm_id", alarmId);
        activity.startService(stopIntent);
    }
    /** Maps an index in alarms to its adapter position: in edition 2 the ad item sits at position 1. */
    public int toPosition(int alarmIndex) {
        // The inverse of toAlarmIndex for real indexes: in edition 2 index 0 stays at 0, while
        // index 1 moves to 2 and index 2 to 3, past the ad row.
        return edition == 2 && alarmIndex > 0 ? alarmIndex + 1 : alarmIndex;
    }

    /** Whether range notifications may be sent now (attached and not in a layout pass). */
    private boolean canNotifyItems() {
        return recyclerView != null && !recyclerView.isComputingLayout();
    }

    public void notifyItemChangedSafely(int alarmIndex) {
        // Otherwise falls back to notifyDataSetChangedSafely, which does nothing while detached
        // and defers the refresh during a layout pass.
        if (canNotifyItems())
            notifyItemChanged(toPosition(alarmIndex));
        else
            notifyDataSetChangedSafely();
    }

    /** In edition 2 an insert at index 0 or of the first alarm also moves or adds the ad item. */
    public void notifyItemInsertedSafely(int alarmIndex) {
        // Must be called after the alarm is added, since a size of 1 is read as the first alarm
        // arriving, which takes the count from 0 to 2. A plain insert at position 0 would push the
        // ad row to position 2, while getItemViewType keeps it at 1.
        if (canNotifyItems() && !(edition == 2 && (alarmIndex == 0 || alarms.size() == 1)))
            notifyItemInserted(toPosition(alarmIndex));
        else
            notifyDataSetChangedSafely();
    }

    /** In edition 2 a removal at index 0 or of the last alarm also moves or removes the ad item. */
    public void notifyItemRemovedSafely(int alarmIndex) {
        // Must be called after the alarm is removed, since an empty list is read as the last alarm
        // going, which takes the count from 2 to 0. A plain removal at position 0 would shift the
        // ad row to position 0, while getItemViewType keeps it at 1.
        if (canNotifyItems() && !(edition == 2 && (alarmIndex == 0 || alarms.isEmpty())))
            notifyItemRemoved(toPosition(alarmIndex));
        else
            notifyDataSetChangedSafely();
    }
}
