/*
 * Splash screen built on the SDK's splash base class that closes itself as soon as the splash
 * ends.
 */
package com.elbeto.sdk.union.plugin;

import com.tygrm.sdk.core.TYRSplashActivity;

public class ChannelSplashActivity extends TYRSplashActivity {

    //闪屏结束时需执行finish方法，保证后续流程顺利执行。如重载了其他方法也需保证此方法被调用
    @Override
    public void splashFinish() {
        finish();
    }
}
