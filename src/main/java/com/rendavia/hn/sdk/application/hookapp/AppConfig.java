/*
 * Keeps a list of extra Application objects and forwards the host application's events to each, in
 * the order they were added. attachBaseContext sets each one's base context by reflection on
 * ContextWrapper's protected method, so these objects can use context methods like a real
 * application. HNMGSDK calls it right after the proxy has added them.
 */
package com.rendavia.hn.sdk.application.hookapp;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.rendavia.hn.sdk.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Applications of the plug-ins, driven alongside the real application: each gets its base context
 * and the application's events.
 */
public class AppConfig {
    private final List<Application> applications = new ArrayList<>();

    public void add(Application application) {
        applications.add(application);
    }

    public void attachBaseContext(Context base) {
        for (Application application : applications) {
            try {
                // The lookup uses ContextWrapper, where the method is declared, because
                // getDeclaredMethod does not search superclasses; a failure for one application is
                // logged and the rest are still attached.
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(application, base);
            } catch (Exception e) {
                LogUtils.getInstance().e("attach " + application + ": " + e);
            }
        }
    }

    public void onCreate() {
        for (Application application : applications) {
            application.onCreate();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (Application application : applications) {
            application.onConfigurationChanged(newConfig);
        }
    }

    public void onLowMemory() {
        for (Application application : applications) {
            application.onLowMemory();
        }
    }

    public void onTrimMemory(int level) {
        for (Application application : applications) {
            application.onTrimMemory(level);
        }
    }

    public void onTerminate() {
        for (Application application : applications) {
            application.onTerminate();
        }
    }
}
