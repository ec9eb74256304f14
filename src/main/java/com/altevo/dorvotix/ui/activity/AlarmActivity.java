package com.altevo.dorvotix.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import alarmdialog.SeekBarChangeListener;
import app.alarm.Alarm;
import app.alarm.TimeAlarm;
import app.alarm.setup.ClickHandler;
import app.dorvotix.ui.BaseActivity;
import app.receiver.MultiReceiver;
import compat.ApiCompat;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.service.RingerService;
import com.altevo.utils.log.Log;

/**
 * The ringing screen, shown over the lock screen by RingerService's full-screen intent. Sliding
 * the bar past 75 stops the alarm, Snooze snoozes a time alarm that still has snoozes, and the
 * screen closes when RingerService broadcasts that the alarm was killed.
 */
public class AlarmActivity extends BaseActivity {
    public Alarm currentAlarm;
    /** The slider rests at the end (100) instead of the start while muted. */
    public boolean muted = false;
    public MultiReceiver killedReceiver;
    private boolean finished = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_alarm);

        // When the alarm is not ringing the screen is already finishing and no receiver is
        // registered; onDestroy allows for that.
        if (!showAlarm())
            return;

        killedReceiver = new MultiReceiver(4, this);
        // Not exported, so only this app's broadcasts can close the screen.
        ApiCompat.registerReceiverCompat(this, killedReceiver, new IntentFilter("com.altevo.dorvotix.alarm_killed"));
    }

    /** A new ringing alarm reuses the open screen (single instance). */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because showAlarm reads getIntent() and would otherwise show
        // the earlier alarm again.
        setIntent(intent);
        showAlarm();
    }

    /** Shows the alarm named by the alarm_id extra; closes the screen when it is not ringing. */
    private boolean showAlarm() {
        // A missing extra gives -1.
        long alarmId = getIntent().getLongExtra("com.altevo.dorvotix.alarm_id", -1);
        currentAlarm = DorvoTixApplication.instance.getAlarms().getAlarmById(alarmId);
        // Type 4 is taken as ringing; any other state closes the screen at once.
        if (currentAlarm == null || currentAlarm.type != 4) {
            Log.instance.log(3, "AlarmActivity::onCreate - alarm " + alarmId + " is not ringing");
            // Marked finished so that a later alarmFinished sends no stop command.
            finished = true;
            finish();
            return false;
        }
        Log.instance.log(4, "AlarmActivity::onCreate - showing " + currentAlarm.describeState());

        ((TextView) findViewById(R.id.alarm_name_textview)).setText(currentAlarm.name);
        ((TextView) findViewById(R.id.alarm_description_textview)).setText(currentAlarm.description);
        ((SeekBar) findViewById(R.id.stop_alarm_seekbar)).setOnSeekBarChangeListener(new SeekBarChangeListener(4, this));

        View snooze = findViewById(R.id.snooze_alarm_button);
        // Snooze is shown only for a time alarm with snoozing on and at least one snooze left. The
        // listener is attached even when the button is hidden.
        boolean canSnooze = currentAlarm instanceof TimeAlarm && currentAlarm.snoozingEnabled && currentAlarm.snoozesLeft > 0;
        snooze.setVisibility(canSnooze ? View.VISIBLE : View.GONE);
        snooze.setOnClickListener(new ClickHandler(7, this));

        return true;
    }

    @Override
    public void onDestroy() {
        // Null when showAlarm closed the screen in onCreate. unregisterReceiver throws for a
        // receiver that was never registered.
        if (killedReceiver != null) {
            unregisterReceiver(killedReceiver);
            killedReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Ends the alarm and closes the screen. An alarm still ringing is stopped through
     * RingerService's stop command, which sets its next state; a killed one is already ended.
     */
    public void alarmFinished() {
        // The slider and the killed broadcast can both end the alarm; only the first call acts.
        if (finished)
            return;
        finished = true;
        // Only an alarm still in type 4 gets the stop command. Its id tells RingerService which
        // alarm to stop.
        if (currentAlarm != null && currentAlarm.type == 4) {
            Log.instance.log(4, "AlarmActivity::onAlarmFinished - stopping ringer service");
            startService(new Intent(this, RingerService.class)
                    .putExtra("com.altevo.dorvotix.stop_alarm", true)
                    .putExtra("com.altevo.dorvotix.alarm_id", currentAlarm.alarmId));
        }
        finish();
    }
}
