package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

/**
 * Plain stand-in for the emulator check (a native device check that can't be had here): it reads
 * the Build fields that emulator images set.
 */
public class EmulatorDetectUtil {
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk_gphone");
    }
}
