package com.rendavia.hn.sdk.verify;

import android.app.Activity;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.utils.LogUtils;

/**
 * Builds the plug-in the config names for a type (PLUGIN_TYPE_1 user, PLUGIN_TYPE_5 analytics)
 * with its (Activity) constructor.
 */
public class PluginFactory {
    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /** The plug-in, or null when the config names none or it cannot be built. */
    public Object initPlugin(int type) {
        // The key is PLUGIN_TYPE_ plus the type; for example, type 5 reads PLUGIN_TYPE_5.
        String className = HNMGSDK.getInstance().getCHSYSParams().getString("PLUGIN_TYPE_" + type);
        if (className == null) {
            LogUtils.getInstance().i("no plugin of type " + type);
            return null;
        }
        try {
            // The class needs a public constructor taking an Activity. A missing class or
            // constructor, or one that throws, is logged and gives null.
            return Class.forName(className).getConstructor(Activity.class).newInstance(HNMGSDK.getInstance().getActivity());
        } catch (Exception e) {
            LogUtils.getInstance().e("plugin " + className + ": " + e);
            return null;
        }
    }
}
