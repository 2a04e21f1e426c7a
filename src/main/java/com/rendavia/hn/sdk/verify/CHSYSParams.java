package com.rendavia.hn.sdk.verify;

import android.content.Context;

import com.rendavia.hn.sdk.utils.PhoneInfoUtil;

import java.util.Map;

/**
 * The SDK's config: the key=value lines of the asset DEVELOPER_CHSYS_CONFIGS.ini.
 */
public class CHSYSParams {
    public static final String CONFIG_FILE = "DEVELOPER_CHSYS_CONFIGS.ini";
    private final Map<String, String> params;

    public CHSYSParams(Context context) {
        // A missing asset gives an empty config, so every key then reads as absent.
        params = new PhoneInfoUtil().getFromAsset(context, CONFIG_FILE);
    }

    /** The value, or null when the config has no such key. */
    public String getString(String key) {
        return params.get(key);
    }

    /** The value as a number, or 0 when the config has none. */
    public int getInt(String key) {
        String value = params.get(key);
        // Values arrive trimmed, but a value that is not a number throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true; a missing key gives false.
        return Boolean.parseBoolean(params.get(key));
    }
}
