/*
 * Static helpers gather device facts for reports: IMEI and MAC via UtilTools, the Android id,
 * brand and model, an IPv4 address, and the app label and version code. The asset helpers read
 * text either through a given context or through the application stored in HNMGSDK, and they parse
 * key=value lines; CHSYSParams builds the SDK config this way.
 */
package com.rendavia.hn.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ch.sys.sdk.utils.UtilTools;
import com.rendavia.hn.sdk.HNMGSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Device and app facts the reports carry, and the SDK's asset configs.
 */
public class PhoneInfoUtil {
    /** SharedPreferences of the privacy consent. */
    public static final String SP_FLAG = "chsys_privacy";
    /** Consent key: 1 agreed, 2 refused. */
    public static final String isOpenP = "isOpenP";

    public static String getIMEI(Context context) {
        return UtilTools.getIMEI(context);
    }

    public static String getMAC(Context context) {
        return UtilTools.getMac(context);
    }

    /** The device's Android id. */
    public static String getUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id becomes an empty string, so callers get no null.
        return id == null ? "" : id;
    }

    public static String getPhoneModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /** The first IPv4 address of this device that is not a loopback one, else "". */
    public static String getNetIp() {
        try {
            // Returns the first match in enumeration order, so the result depends on interface
            // order when several are up; IPv6 addresses are passed over.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.getInstance().e("ip: " + e.getMessage());
        }
        return "";
    }

    /** The Wi-Fi address, else the first network address. */
    public static String getIPAddress(Context context) {
        try {
            int ip = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
            // 0 means no Wi-Fi address; that case and any failure fall back to getNetIp.
            if (ip != 0) {
                // The first octet sits in the low byte. 0x0100A8C0 gives 192.168.0.1. The final &
                // 0xff also drops the sign bits the shift copies in when the top octet is 128 or
                // more.
                return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            }
        } catch (Exception e) {
            LogUtils.getInstance().e("wifi ip: " + e.getMessage());
        }
        return getNetIp();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getPhoneGameVersion(Context context) {
        try {
            // Returns versionCode, the integer build number, not versionName; a lookup failure
            // gives "".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /** The text of an asset of the application, or null when it has none of that name. */
    public static String getFromAssets(String fileName) {
        // Before onApplicationAttachBaseContext the stored application is null; readAsset catches
        // the resulting failure and returns null.
        return readAsset(HNMGSDK.getInstance().getApplication(), fileName);
    }

    private static String readAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies 4 KB chunks until read returns -1, then decodes everything once as UTF-8, so
            // multibyte characters split across chunks stay intact.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.getInstance().e("asset " + fileName + ": " + e.getMessage());
            return null;
        }
    }

    /** The key=value lines of an ini asset; blank lines and lines starting with # are passed over. */
    public Map<String, String> getFromAsset(Context context, String fileName) {
        Map<String, String> map = new HashMap<String, String>();
        String text = readAsset(context, fileName);
        if (text != null) {
            // Splits on LF or CRLF, so both line endings parse the same.
            for (String line : text.split("\r?\n")) {
                int eq = line.indexOf('=');
                // eq > 0 drops lines with no '=' or an empty key. Only the first '=' separates, so
                // "URL=a=b" maps URL to "a=b", and a later duplicate key overwrites an earlier
                // one.
                if (!TextUtils.isEmpty(line.trim()) && !line.trim().startsWith("#") && eq > 0) {
                    map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    public Map<String, String> getFromAsset(String fileName) {
        return getFromAsset(HNMGSDK.getInstance().getApplication(), fileName);
    }
}
