/*
 * Bound service that keeps a floating user-center button in an overlay window; a click calls
 * ChSDK.doUCenter. A client binds, gets the service through FloatViewServiceBinder, then calls
 * showFloat and hideFloat. The button and its window are created on the first showFloat that has
 * overlay permission and are reused after that, only their visibility changing. onDestroy removes
 * the button from the window manager.
 */
package com.ch.sys.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ch.sys.sdk.ChSDK;
import com.ch.sys.sdk.utils.Logger;

/**
 * Floating user-center button in a system overlay window, shown while the app may draw over
 * other apps.
 */
public class FloatViewService extends Service {
    /**
     * The binder returns this service instance itself, so a client in the same process calls
     * showFloat and hideFloat directly.
     */
    private final FloatViewServiceBinder mBinder = new FloatViewServiceBinder();
    private WindowManager mWindowManager;
    private Button mFloatButton;

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void showFloat() {
        // From API 23 an overlay needs the user's grant. Without it nothing is added, and a button
        // created earlier keeps its current visibility.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            Logger.e("no overlay permission, float not shown");
            return;
        }
        if (mFloatButton == null) {
            mFloatButton = new Button(this);
            mFloatButton.setText("用户中心");
            mFloatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChSDK.doUCenter();
                }
            });
            // From API 26 app overlays must use TYPE_APPLICATION_OVERLAY, and older releases use
            // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input, back included, to the window
            // beneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            mWindowManager.addView(mFloatButton, params);
        }
        mFloatButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the button; the view stays attached to the window manager until onDestroy.
     */
    public void hideFloat() {
        if (mFloatButton != null) {
            mFloatButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // mWindowManager is set in the same step that adds mFloatButton, so it is non-null here.
        if (mFloatButton != null) {
            mWindowManager.removeView(mFloatButton);
            mFloatButton = null;
        }
        super.onDestroy();
    }
}
