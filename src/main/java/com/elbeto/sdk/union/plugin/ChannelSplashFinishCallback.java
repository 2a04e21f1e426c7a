/*
 * Watches activity lifecycle events to report, a single time, that the channel splash screen has
 * ended; its callbacks fire only once it is registered as lifecycle callbacks on the Application.
 * Pause, stop and destroy each check whether a ChannelSplashActivity is finishing. The first of
 * them to see it sets the shared flag and calls the abstract onChannelSplashFinish with text
 * naming that stage, and the flag then keeps the later stages silent.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elbeto.sdk.union.bridge.AbsSDKPlugin;

public abstract class ChannelSplashFinishCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Never reset once set, so this callback reports through pause, stop or destroy at most once.
     */
    private boolean isAlreadyCallback;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof ChannelSplashActivity) {
            AbsSDKPlugin.debug("onChannelSplashCreate");
        }
    }

    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {
        // Checking at pause reports the end at the earliest stage; isFinishing is true here once
        // finish has been called, as splashFinish does.
        if (activity instanceof ChannelSplashActivity && activity.isFinishing() && !isAlreadyCallback) {
            isAlreadyCallback = true;
            onChannelSplashFinish("after YYHSplashActivity.onPause");
        }
    }
    @Override public void onActivityStopped(Activity activity) {
        if (activity instanceof ChannelSplashActivity && activity.isFinishing() && !isAlreadyCallback) {
            isAlreadyCallback = true;
            onChannelSplashFinish("after YYHSplashActivity.onStop");
        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public void onActivityDestroyed(Activity activity) {
        // A splash destroyed without finishing, as by turning the device, is recreated and has
        // not ended.
        if (activity instanceof ChannelSplashActivity && activity.isFinishing() && !isAlreadyCallback) {
            isAlreadyCallback = true;
            onChannelSplashFinish("after YYHSplashActivity.onDestroy");
        }
    }

    /**
     * The flag text only names which lifecycle stage caught the finish.
     */
    public abstract void onChannelSplashFinish(String flag);
}
