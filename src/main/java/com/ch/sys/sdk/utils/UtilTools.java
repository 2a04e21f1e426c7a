/*
 * Static helpers shared across the SDK. SDK activities register in the activity list on create and
 * unregister on destroy, so closeAllActivity can finish them all. Request signing sorts params by
 * name, skips "sign", joins the rest as "k=v&" and MD5-hashes that text plus ChSDK's app key, and
 * getSignByParams parses a url's query into the same map first. Remembered user names and per-name
 * tokens live in AppCacheUtils, and getPublicParams reads the current user from Consts. The
 * helpers that touch the cache or show toasts use ChSDK.getContext(), so the SDK must be set up
 * before they run.
 */
package com.ch.sys.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ch.sys.sdk.ChSDK;
import com.ch.sys.sdk.Consts;

import org.json.JSONArray;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 工具类: device ids, app info, request signing, the remembered accounts and the SDK's open
 * activities.
 */
public class UtilTools {
	private static final String KEY_USER_NAMES = "user_names";
	private static final String KEY_TOKEN = "token_";
	private static final String CID_ASSET = "ch_cid.txt";
	private static final String CID_META = "CH_CHANNEL_ID";
	/**
	 * Holds strong references, so each addActivity needs a matching removeActivity when the
	 * activity is destroyed.
	 */
	private static final List<Activity> sActivities = new ArrayList<>();

	public static void addActivity(Activity activity) {
		sActivities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		sActivities.remove(activity);
	}

	/** Finishes every SDK activity still open. */
	public static void closeAllActivity() {
		// The loop runs over a copy, independent of the list. clear then empties the list at once,
		// so the later removeActivity calls from onDestroy find nothing to remove.
		for (Activity activity : new ArrayList<>(sActivities)) {
			activity.finish();
		}
		sActivities.clear();
	}

	public static boolean checkPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static int dip2px(Context context, float dp) {
		// Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The channel id the manifest's CH_CHANNEL_ID meta-data gives, else 0. */
	public static int getChannelIdFromManifest(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// getInt returns 0 when the key is missing or is not an int, the same value as the
			// fallback.
			return info.metaData == null ? 0 : info.metaData.getInt(CID_META);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The channel id the asset ch_cid.txt holds, else "". */
	public static String getFromAssetsCid(Context context) {
		try {
			InputStream in = context.getAssets().open(CID_ASSET);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			// Trimmed, so a trailing newline or spaces in the asset are not part of the id.
			return new String(buffer, "UTF-8").trim();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			// Any failure, such as a missing phone-state permission, gives "".
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** 16 hex digits from the device's Android id, or from a random id where it has none. */
	public static String getUDID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
		}
		// md5 yields 32 hex digits, and the first 16 are kept.
		return md5(id).substring(0, 16);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Falls back to 1 when the package info can't be read; getVersionName falls back to
			// "1.0".
			return 1;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "1.0";
		}
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two lowercase hex digits: 15 gives "0f" and -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The platform always provides MD5 and UTF-8, so this only turns their checked
			// exceptions into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	/** MD5 of the params sorted by name as "k=v&" pairs, followed by the app key. */
	public static String getParamsSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders keys by String.compareTo, so case matters and "Z" sorts before "a". A
		// null key would throw here.
		for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
			// The sign itself is left out, so a map that already holds "sign" signs the same as
			// one without it.
			if (!"sign".equals(entry.getKey())) {
				sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
			}
		}
		// Example: {b=2, a=1} hashes "a=1&b=2&" followed by the app key, and a null value
		// contributes "key=&".
		return md5(sb.toString() + ChSDK.getmAppKey());
	}

	/** The sign of the params in the url's query. */
	public static String getSignByParams(String url) {
		Map<String, String> params = new TreeMap<>();
		// indexOf gives -1 when there is no '?', and substring(0) then treats the whole url as the
		// query.
		int start = url.indexOf('?');
		for (String pair : url.substring(start + 1).split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				// Splits on the first '=': "a=1&b&c=x=y" gives a="1", b="" and c="x=y". Values are
				// used as written, and a repeated name keeps its last value.
				params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
			}
		}
		return getParamsSign(params);
	}

	/** The public params of the SDK's web pages, as "k=v&" pairs. */
	public static String getPublicParams() {
		// Reads the current user from Consts at call time. Before a login the uid, userName and
		// token are all empty. The trailing '&' lets the caller append "sign=" directly.
		return "gameId=" + ChSDK.getAppId() + "&cid=" + ChSDK.getChannelId() + "&udid=" + ChSDK.getUDID()
				+ "&uid=" + Consts.CUR_UID + "&userName=" + Consts.CUR_USERNAME
				+ "&token=" + getTokenByUserName(Consts.CUR_USERNAME) + "&sdkVersion=" + ChSDK.SDK_VERSION + "&";
	}

	public static String getTokenByUserName(String userName) {
		if (TextUtils.isEmpty(userName)) {
			return "";
		}
		// Tokens are stored per user under "token_" plus the name, and "" comes back when none is
		// saved.
		return AppCacheUtils.get(ChSDK.getContext()).getString(KEY_TOKEN + userName);
	}

	public static void saveUserToken(String userName, String token) {
		// An empty name stores nothing.
		if (!TextUtils.isEmpty(userName)) {
			AppCacheUtils.get(ChSDK.getContext()).put(KEY_TOKEN + userName, token);
		}
	}

	/** The remembered user names, the latest first. */
	public static List<String> getUserNameList() {
		List<String> names = new ArrayList<>();
		try {
			// An empty or malformed stored value makes JSONArray throw. The catch then returns
			// what was read so far, which is an empty list on first use.
			JSONArray array = new JSONArray(AppCacheUtils.get(ChSDK.getContext()).getString(KEY_USER_NAMES));
			for (int i = 0; i < array.length(); i++) {
				names.add(array.getString(i));
			}
		} catch (Exception e) {
			// nothing remembered yet
		}
		return names;
	}

	/** Puts the name first in the remembered list. */
	public static void updateUserNameList(String userName) {
		List<String> names = getUserNameList();
		// Removing the name first keeps each name only once: with [b, a], updating a gives [a, b].
		names.remove(userName);
		names.add(0, userName);
		AppCacheUtils.get(ChSDK.getContext()).put(KEY_USER_NAMES, new JSONArray(names).toString());
	}

	public static void showToast(String msg) {
		Toast.makeText(ChSDK.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
