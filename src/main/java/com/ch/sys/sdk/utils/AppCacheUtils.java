/*
 * Thin wrapper over one private SharedPreferences file of string values. get builds a new wrapper
 * on each call, but every wrapper reads and writes the same file.
 */
package com.ch.sys.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key/value cache of the SDK.
 */
public class AppCacheUtils {
	private static final String CACHE_NAME = "ch_sdk_cache";
	private SharedPreferences preferences;

	private AppCacheUtils(Context context) {
		// Uses the application context, so the wrapper holds no activity.
		preferences = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	}

	public static AppCacheUtils get(Context context) {
		return new AppCacheUtils(context);
	}

	/** "" when nothing is stored under the key. */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void put(String key, String value) {
		// commit writes to disk before returning, so a value is saved once put returns, at the
		// cost of blocking the caller.
		preferences.edit().putString(key, value).commit();
	}
}
