package com.tygrm.sdk;

import android.app.Application;

/**
 * Plain stand-in for the channel SDK's application base class (the channel SDK is a sign-in and
 * billing service that can't be had here).
 */
public class TYRApplication extends Application {
    public TYRApplication(int flag) {
    }
}
