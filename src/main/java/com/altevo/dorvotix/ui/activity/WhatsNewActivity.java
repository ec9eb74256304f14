package com.altevo.dorvotix.ui.activity;

import android.os.Bundle;

import app.alarm.setup.ClickHandler;
import app.dorvotix.ui.BaseActivity;

import com.altevo.dorvotix.R;

/** What is new in this version; OK closes it with RESULT_OK (ClickHandler's last case). */
public class WhatsNewActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_whats_new);
        // This screen sets no result itself; the result comes only through this button's handler.
        findViewById(R.id.whats_new_ok_button).setOnClickListener(new ClickHandler(9, this));
    }
}
