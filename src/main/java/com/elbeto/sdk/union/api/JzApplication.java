package com.elbeto.sdk.union.api;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.plugin.ChannelSplashFinishCallback;
import com.rendavia.hn.sdk.HNMGSDK;

/**
 * The union SDK's application, driven alongside the real one: on create it starts the channel
 * plug-in and, once the channel splash ends, the game's first activity that the manifest
 * meta-data JZ_GAME_ACTIVITY names.
 */
public class JzApplication extends Application {
    private static final String GAME_ACTIVITY_META = "JZ_GAME_ACTIVITY";

    /**
     * Works on the application that HNMGSDK returns, not on this instance. The plug-in and the
     * lifecycle callback both attach there.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        final Application application = HNMGSDK.getInstance().getApplication();
        JzUnionSDK.onApplicationCreate(application);
        application.registerActivityLifecycleCallbacks(new ChannelSplashFinishCallback() {
            @Override
            public void onChannelSplashFinish(String flag) {
                AbsSDKPlugin.debug("onChannelSplashFinish " + flag);
                try {
                    // A missing meta-data entry or an unknown class lands in the catch below. That
                    // only logs, and no game activity starts.
                    String name = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString(GAME_ACTIVITY_META);
                    Intent intent = new Intent(application, Class.forName(name));
                    // Needed because the start comes from an application context, not from an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                } catch (Exception e) {
                    AbsSDKPlugin.debug("no game activity: " + e);
                }
            }
        });
    }
}
