package com.tygrm.sdk.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Plain stand-in (channel SDK, a sign-in and billing service that can't be had here): the
 * channel's splash screen, a plain panel shown for 1.5 s before splashFinish().
 */
public class TYRSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView panel = new TextView(this);
        panel.setText("渠道闪屏");
        panel.setGravity(Gravity.CENTER);
        panel.setTextColor(Color.WHITE);
        panel.setBackgroundColor(Color.parseColor("#1E88E5"));
        setContentView(panel);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                splashFinish();
            }
        }, 1500);
    }

    public void splashFinish() {
        finish();
    }
}
