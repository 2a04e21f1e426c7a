/*
 * Wraps an activity to read its display height in pixels; getInstance returns a new wrapper on
 * each call.
 */
package com.rendavia.hn.sdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class PhoneWindowManagerUtils {
    private Activity activity;

    private PhoneWindowManagerUtils(Activity activity) {
        this.activity = activity;
    }

    public static PhoneWindowManagerUtils getInstance(Activity activity) {
        return new PhoneWindowManagerUtils(activity);
    }

    /** The window's height in pixels. */
    public int getWindowHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        // Needs an activity whose window is attached.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
