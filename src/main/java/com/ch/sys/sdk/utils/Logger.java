/*
 * Wraps android.util.Log so messages are written only when Consts.DEBUG is true. They use the
 * fixed tag unless e(tag, log) supplies one.
 */
package com.ch.sys.sdk.utils;

import com.ch.sys.sdk.Consts;

public class Logger {

    private static final String TAG = "HNMG";

    private static final int TAG_LOG = 0xfffc;

    public static void d(String log){
        if (Consts.DEBUG){
            android.util.Log.d(TAG,log);
        }
    }

    public static void e(String log){
        if (Consts.DEBUG) {
            android.util.Log.e(TAG,log);
        }
    }

    public static void e(String tag,String log){
        if (Consts.DEBUG) {
            android.util.Log.e(tag,log);
        }
    }

    public static void i(String log){
    	// This line runs regardless of the flag and logs the flag's own value under a separate
    	// tag.
    	android.util.Log.i("test", "" + Consts.DEBUG);
        if (Consts.DEBUG) {
            android.util.Log.i(TAG,"---------->"+ log);
        }
    }
    
}
