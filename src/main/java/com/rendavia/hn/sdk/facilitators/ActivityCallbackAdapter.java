/*
 * Base class with an empty body for each activity lifecycle event HNMGSDK forwards. A subclass
 * overrides only the events it needs and is registered through HNMGSDK.setActivityCallback.
 */
package com.rendavia.hn.sdk.facilitators;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle as HNMGSDK passes it on; a plug-in overrides what it needs.
 */
public class ActivityCallbackAdapter {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    /**
     * Receives the arrays exactly as HNMGSDK got them from the activity.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
