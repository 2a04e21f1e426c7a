package com.rendavia.hn.sdk.facilitators;

import android.content.Context;
import android.content.res.Configuration;

import com.rendavia.hn.sdk.application.hookapp.AppConfig;

/**
 * Application proxy named in the config; it hears the application's events and may add
 * applications of its own to be driven alongside.
 */
public class ApplicationAdapter {
    public void onAppCreate() {
    }

    public void onAppAttachBaseContext(Context base) {
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
    }

    /**
     * HNMGSDK calls this before onAppAttachBaseContext. Applications added later miss the base
     * context.
     */
    public void addApplications(AppConfig appcfg) {
    }
}
