package com.ch.sys.sdk.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remembers the day the login ad was last shown, so it shows at most once a day.
 */
public class AdDao {
	private static final String KEY_SHOWN_DAY = "ad_shown_day";
	private AppCacheUtils cache;

	public AdDao(Context context) {
		cache = AppCacheUtils.get(context);
	}

	private static String today() {
		// The device's local day as yyyyMMdd; equal strings mean the same day.
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	public boolean isShownToday() {
		// False while nothing has been stored yet.
		return today().equals(cache.getString(KEY_SHOWN_DAY));
	}

	public void markShown() {
		cache.put(KEY_SHOWN_DAY, today());
	}
}
