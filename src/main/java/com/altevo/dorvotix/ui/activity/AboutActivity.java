package com.altevo.dorvotix.ui.activity;

import android.os.Bundle;

import app.alarm.setup.ClickHandler;
import app.dorvotix.ui.BaseActivity;

import com.altevo.dorvotix.R;

/** About the app; five quick taps on the text switch to the free edition (ClickHandler case 6). */
public class AboutActivity extends BaseActivity {
    /**
     * Static, so the tap count and the time of the last tap outlive a recreated activity within
     * the same process.
     */
    public static int clickCount = 0;
    public static long lastClickTime = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_textview).setOnClickListener(new ClickHandler(6, this));
    }
}
