/*
 * Creates one button on the first openFloat call and adds it to the activity's decor view at the
 * top-start corner, sized to wrap its content. Later calls only switch its visibility. Calling
 * hide before openFloat does nothing. Clicking the button calls ChSDK.doUCenter.
 */
package com.ch.sys.sdk.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ch.sys.sdk.ChSDK;

/**
 * Floating button over the game's own window that opens the user center.
 */
public class ConfigurableFloatView {
    private Activity mActivity;
    private Button mButton;

    public ConfigurableFloatView(Activity activity) {
        mActivity = activity;
    }

    public void openFloat() {
        // The button is built and attached only once per instance, so repeated opens reuse it
        // instead of stacking views.
        if (mButton == null) {
            mButton = new Button(mActivity);
            mButton.setText("用户中心");
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChSDK.doUCenter();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mButton, params);
        }
        mButton.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (mButton != null) {
            // GONE leaves the view attached, so the next openFloat only has to make it visible
            // again.
            mButton.setVisibility(View.GONE);
        }
    }
}
