/*
 * Hooks into the host application's lifecycle. addApplications appends a JzApplication to the
 * given AppConfig, and onAppCreate logs the application context, printing any exception instead of
 * letting it stop startup.
 */
package com.cysalio.fuses.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.elbeto.sdk.union.api.JzApplication;
import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.application.hookapp.AppConfig;
import com.rendavia.hn.sdk.facilitators.ApplicationAdapter;
import com.rendavia.hn.sdk.utils.LogUtils;

public class HNMGZZZApplication extends ApplicationAdapter {
    @Override
    public void onAppCreate() {
        super.onAppCreate();
        try {
            LogUtils.getInstance().i("HNMGZZZApplication（）onAppCreate"+ HNMGSDK.getInstance().getApplication().getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppAttachBaseContext(Context base) {
        // Only defers to the base adapter.
        super.onAppAttachBaseContext(base);

    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        super.onAppConfigurationChanged(newConfig);
    }

    @Override
    public void addApplications(AppConfig appcfg) {
        LogUtils.getInstance().i("HNMGZZZApplication（）addApplications");
        // Each call appends a new JzApplication instance to appcfg.
        appcfg.add(new JzApplication());

    }
}
