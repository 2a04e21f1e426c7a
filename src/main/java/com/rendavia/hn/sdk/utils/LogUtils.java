package com.rendavia.hn.sdk.utils;

import android.util.Log;

/**
 * Log of the HNMG SDK; quiet unless DEBUG_MODES is on (the config's DEBUG_MODES).
 */
public class LogUtils {
    private static final String TAG = "HNMGSDK";
    /**
     * Read at every call, so lines logged before the config loads are dropped.
     */
    public static boolean DEBUG_MODES = false;
    private static LogUtils instance;

    public static LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
        }
        return instance;
    }

    public void d(String msg) {
        if (DEBUG_MODES) {
            Log.d(TAG, msg);
        }
    }

    public void e(String msg) {
        if (DEBUG_MODES) {
            Log.e(TAG, msg);
        }
    }

    public void i(String msg) {
        if (DEBUG_MODES) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Trace of the SDK's steps.
     *
     * @param level 1 request, 2 page, 3 step, 4 error
     */
    public void setTestString(int level, String msg) {
        if (DEBUG_MODES) {
            // The level is appended to the tag, as "HNMGSDK3". Only level 4 logs as an error.
            Log.println(level == 4 ? Log.ERROR : Log.DEBUG, TAG + level, msg);
        }
    }
}
