/*
 * Central singleton that connects the host application, the game activity and the plug-ins. The
 * application's attachBaseContext must come first. It reads the config asset through CHSYSParams
 * and sets the log switch and the agreement page URLs. It then loads the class named by
 * APPLICATION_PROXY by reflection and lets that class register extra applications in AppConfig,
 * which then receive the same application events. The game activity then calls init, which stores
 * the activity and starts the plug-ins and the activation report. Its lifecycle calls go to
 * whichever ActivityCallbackAdapter was set, and results flow back to the game's IHNMGSDKListener.
 */
package com.rendavia.hn.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.rendavia.hn.sdk.application.hookapp.AppConfig;
import com.rendavia.hn.sdk.bean.CHLoginBean;
import com.rendavia.hn.sdk.facilitators.ActivityCallbackAdapter;
import com.rendavia.hn.sdk.facilitators.ApplicationAdapter;
import com.rendavia.hn.sdk.inter.IHNMGSDKListener;
import com.rendavia.hn.sdk.inter.IPayStateByGone;
import com.rendavia.hn.sdk.plugin.HNMGAnalytics;
import com.rendavia.hn.sdk.plugin.HNMGUser;
import com.rendavia.hn.sdk.utils.ActivateStatistical;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.verify.CHSYSParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Core of the HNMG SDK: keeps the config, the game activity and the login; drives the application
 * proxy the config names; passes the game activity's lifecycle to the plug-in's callback and the
 * SDK's results to the game's listener.
 */
public class HNMGSDK {
    /**
     * Created on the first getInstance call; every caller then shares it and the config, activity
     * and listener it holds.
     */
    private static HNMGSDK instance;
    public static boolean isLogin = false;
    /** 服务协议 and 隐私协议 pages, from the config. */
    public static String userURL = "";
    public static String yinsiURL = "";

    /**
     * Set by both onApplicationAttachBaseContext and onApplicationCreate;
     * PhoneInfoUtil.getFromAssets reads assets through it, so it is null until one of these runs.
     */
    private Application application;
    private Activity activity;
    /**
     * Null until onApplicationAttachBaseContext runs, which must happen before getAppID or
     * getCurrChannel.
     */
    private CHSYSParams params;
    private ApplicationAdapter applicationProxy;
    /**
     * Starts empty so the application event methods have a target before attach; attach replaces
     * it with a fresh one.
     */
    private AppConfig appConfig = new AppConfig();
    private ActivityCallbackAdapter activityCallback;
    private IHNMGSDKListener listener;
    private CHLoginBean loginBean;
    /**
     * Final and handed out by reference: getGoPayList returns this very list, so callers add
     * listeners to it directly.
     */
    private final List<IPayStateByGone> goPayList = new ArrayList<IPayStateByGone>();

    public static HNMGSDK getInstance() {
        if (instance == null) {
            instance = new HNMGSDK();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    public CHSYSParams getCHSYSParams() {
        return params;
    }

    public int getAppID() {
        return params.getInt("APP_ID");
    }

    public int getCurrChannel() {
        return params.getInt("CHANNEL");
    }

    /** The logged-in player, null before a login. */
    public CHLoginBean getLoginBean() {
        return loginBean;
    }

    /** Listeners of the pay state; the game adds its own. */
    public List<IPayStateByGone> getGoPayList() {
        return goPayList;
    }

    public boolean isUserSupport(String methodName) {
        return HNMGUser.getInstance().isSupport(methodName);
    }

    public void setSDKListener(IHNMGSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void runOnMainThread(Runnable runnable) {
        // Posts to a new Handler on the main looper, so the runnable runs later on the UI thread
        // even when the caller is already on it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /* ---------------- results to the game ---------------- */

    public void onResult(int code, String msg) {
        LogUtils.getInstance().i("onResult " + code + " " + msg);
        // Results are dropped, not queued, while no listener is set.
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        // Parsed before notifying, so getLoginBean already holds this player when the listener
        // runs; a result that is not JSON becomes the user id itself.
        loginBean = new CHLoginBean(result);
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onSwitchAccount() {
        if (listener != null) {
            listener.onSwitchAccount();
        }
    }

    public void onAffirmQuit() {
        if (listener != null) {
            listener.onAffirmQuit();
        }
    }

    public void onCancelQuit() {
        if (listener != null) {
            listener.onCancelQuit();
        }
    }

    /* ---------------- application ---------------- */

    /**
     * Loads the config and builds the application proxy it names, which adds its applications.
     */
    public void onApplicationAttachBaseContext(Application app, Context base) {
        application = app;
        // Uses base rather than app, since the application's own context methods work only once
        // its base is attached.
        params = new CHSYSParams(base);
        // Set here so logging from this point on follows the config; a missing key parses as
        // false.
        LogUtils.DEBUG_MODES = params.getBoolean("DEBUG_MODES");
        userURL = params.getString("USER_URL");
        yinsiURL = params.getString("PRIVACY_URL");
        // A fresh AppConfig discards any applications registered by an earlier call.
        appConfig = new AppConfig();
        applicationProxy = null;
        String proxyName = params.getString("APPLICATION_PROXY");
        // With no APPLICATION_PROXY key, or a class that fails to load, cast or construct, the
        // proxy stays null and only AppConfig is driven.
        if (proxyName != null) {
            try {
                applicationProxy = (ApplicationAdapter) Class.forName(proxyName).newInstance();
            } catch (Exception e) {
                LogUtils.getInstance().e("application proxy " + proxyName + ": " + e);
            }
        }
        if (applicationProxy != null) {
            // The proxy registers its applications before AppConfig attaches them below, so every
            // one of them receives the base context.
            applicationProxy.addApplications(appConfig);
            applicationProxy.onAppAttachBaseContext(base);
        }
        appConfig.attachBaseContext(base);
    }

    public void onApplicationCreate(Application app) {
        application = app;
        if (applicationProxy != null) {
            applicationProxy.onAppCreate();
        }
        appConfig.onCreate();
    }

    public void onApplicationConfigurationChanged(Application app, Configuration newConfig) {
        if (applicationProxy != null) {
            applicationProxy.onAppConfigurationChanged(newConfig);
        }
        appConfig.onConfigurationChanged(newConfig);
    }

    /**
     * Low memory, trim and terminate go only to the registered applications, not to the proxy.
     */
    public void onAppLowMemory() {
        appConfig.onLowMemory();
    }

    public void onAppTrimMemory(int level) {
        appConfig.onTrimMemory(level);
    }

    public void onAppTerminate() {
        appConfig.onTerminate();
    }

    /* ---------------- game activity ---------------- */

    /**
     * Called by the game's activity: loads the plug-ins and starts the activation report.
     */
    public void init(Activity activity) {
        // Stored first, so getActivity returns it by the time the plug-ins and report below start.
        this.activity = activity;
        HNMGUser.getInstance().init();
        HNMGAnalytics.getInstance().init();
        new ActivateStatistical().init();
    }

    public void onCreate() {
        // Each lifecycle call does nothing until setActivityCallback provides a callback; only one
        // is held, and a later set replaces it.
        if (activityCallback != null) {
            activityCallback.onCreate();
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onBackPressed() {
        if (activityCallback != null) {
            activityCallback.onBackPressed();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
