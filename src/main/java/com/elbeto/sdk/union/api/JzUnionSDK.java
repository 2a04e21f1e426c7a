/*
 * Keeps the union SDK's process-wide state in static fields: the application, the plug-in, the
 * game's listeners and the union order being paid. The forwarding methods call the plug-in
 * directly, so they need onApplicationCreate to have built it first. login and pay store their
 * listener before they call the plug-in, and the plug-in reads the listeners back through the
 * static getters when it reports results. Payment first creates an order on the union server on a
 * worker thread, then returns to the main thread to hand the order to the plug-in.
 */
package com.elbeto.sdk.union.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合SDK: the game's entry to the channel plug-in that the manifest meta-data JZ_SDK_PLUGIN
 * names. The plug-in is built once, when the application is created; the game's calls and
 * lifecycle are passed to it, and its results come back through the listeners given here.
 */
public class JzUnionSDK {
    /**
     * Base for every union request; post appends the path directly, so it must end with a slash.
     */
    public static final String SERVER_URL = "https://union.sdk-host.example/";
    private static final String PLUGIN_META = "JZ_SDK_PLUGIN";

    private static Application sApplication;
    private static AbsSDKPlugin sPlugin;
    private static OnLoginListener sLoginListener;
    private static OnPayListener sPayListener;
    private static OnLogoutListener sLogoutListener;
    private static OnTrumpetSwitchListener sTrumpetSwitchListener;
    /**
     * Set from the server's cpOrder when an order is created, and read by
     * AbsSDKPlugin.notifyPaySuccess as key_order_id; each new pay overwrites it.
     */
    private static String sPayingOrderId;

    /** Builds the plug-in the manifest names and starts it, once for the application. */
    static void onApplicationCreate(Application application) {
        // The same application again returns at once, so the plug-in is built and started once.
        // sApplication is set before the lookup, so a failed lookup is not retried for that
        // application.
        if (sApplication == application) {
            return;
        }
        sApplication = application;
        try {
            // A missing meta-data bundle or entry throws here, either as a null dereference or
            // through Class.forName(null), and the catch below handles it.
            String name = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(PLUGIN_META);
            // The plug-in class needs a public constructor taking a single Context, and it
            // receives the application.
            sPlugin = (AbsSDKPlugin) Class.forName(name).getConstructor(Context.class).newInstance(application);
        } catch (Exception e) {
            AbsSDKPlugin.debug("no channel plug-in: " + e);
            // Both init calls below are skipped when no plug-in could be built.
            return;
        }
        // onApplicationCreate always runs before onUSDKInit.
        sPlugin.onApplicationCreate(application);
        sPlugin.onUSDKInit();
    }

    public static OnLoginListener getOnLoginListener() {
        return sLoginListener;
    }

    public static OnPayListener getOnPayListener() {
        return sPayListener;
    }

    public static OnLogoutListener getOnSdkLogoutListener() {
        return sLogoutListener;
    }

    public static OnTrumpetSwitchListener getOnTrumpetSwitchListener() {
        return sTrumpetSwitchListener;
    }

    /** The union order being paid. */
    public static String getPayingOrderId() {
        return sPayingOrderId;
    }

    public static void setOnSdkLogoutListener(OnLogoutListener listener) {
        sLogoutListener = listener;
    }

    public static void setOnTrumpetSwitchListener(OnTrumpetSwitchListener listener) {
        sTrumpetSwitchListener = listener;
    }

    public static void login(Activity activity, OnLoginListener listener) {
        // Stored before the plug-in starts login, so a result that the plug-in reports at once on
        // the main thread still finds this listener.
        sLoginListener = listener;
        sPlugin.login(activity);
    }

    public static void logout(Activity activity) {
        sPlugin.logout(activity);
    }

    public static void reportRoleInfo(RoleInfo roleInfo) {
        sPlugin.onReportRoleInfo(roleInfo);
    }

    public static void exitSdk(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        sPlugin.exit(activity, roleInfo, listener);
    }

    /**
     * Asks the union server for the order, puts its reply into the PayInfo's server pay data and
     * hands the payment to the plug-in; a refused or unanswered order ends in onPayFailed.
     */
    public static void pay(final Activity activity, final PayInfo payInfo, final OnPayListener listener) {
        // notifyPaySuccess, notifyPayFailed and notifyPayCancel read this field, while a failed
        // order request below goes straight to the listener argument.
        sPayListener = listener;
        // Read on the calling thread before the worker starts; with no current user, user_id and
        // token are sent as empty strings.
        final UserInfo user = sPlugin.getCurrentUser();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user == null ? "" : user.getUserId());
                params.put("token", user == null ? "" : user.getToken());
                // The int is sent as its decimal string, for example 600 becomes "600".
                params.put("price", String.valueOf(payInfo.getPrice()));
                // Null fields become "" so every form key is present in the request.
                params.put("cp_order_id", payInfo.getOrderId() == null ? "" : payInfo.getOrderId());
                params.put("product_name", payInfo.getProductName() == null ? "" : payInfo.getProductName());
                params.put("role_id", payInfo.getRoleId() == null ? "" : payInfo.getRoleId());
                params.put("server_id", payInfo.getServerId() == null ? "" : payInfo.getServerId());
                params.put("ext", payInfo.getExt() == null ? "" : payInfo.getExt());
                // A blocking network call, which is why it runs on this worker thread.
                final JSONObject reply = post("union/createOrder", params);
                // Handling moves to the main looper, so the listener and the plug-in's pay both
                // run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = reply == null ? null : reply.optJSONObject("data");
                        // Fails when there is no reply, when code is not exactly 1, or when there
                        // is no data object. For example, a reply with code 0 and msg "x" gives
                        // onPayFailed("x"), and no reply gives a fixed network-error message.
                        if (reply == null || reply.optInt("code") != 1 || data == null) {
                            listener.onPayFailed(reply == null ? "网络异常" : reply.optString("msg"));
                            return;
                        }
                        // optString gives "" when cpOrder is absent, so the success Bundle may
                        // then carry an empty order id.
                        sPayingOrderId = data.optString("cpOrder");
                        // The whole data object is serialized and becomes the PayInfo's server pay
                        // data, which the plug-in reads through getServerPayData.
                        payInfo.setServerPayData(data.toString());
                        sPlugin.pay(activity, payInfo);
                    }
                });
            }
        }).start();
    }

    /** Posts a form to the union server: its JSON reply, or null when it cannot be reached. */
    public static JSONObject post(String path, Map<String, String> params) {
        try {
            // Both timeouts are 15 seconds (15 × 1000 ms), and the params are sent as a form body.
            HttpRequest request = HttpRequest.post(SERVER_URL + path).connectTimeout(15 * 1000).readTimeout(15 * 1000).form(params);
            // Only HTTP 200 is parsed. Any other status gives null, like an unreachable server,
            // and a 200 body that is not JSON throws and also ends in null through the catch.
            return request.ok() ? new JSONObject(request.body()) : null;
        } catch (Exception e) {
            AbsSDKPlugin.debug("union " + path + ": " + e.getMessage());
            return null;
        }
    }

    /* ---------------- the game activity's lifecycle ---------------- */

    public static void onCreate(Activity activity) {
        // This and each lifecycle method below only forward to the plug-in method of the same name
        // and keep no state of their own.
        sPlugin.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        sPlugin.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        sPlugin.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        sPlugin.onResume(activity);
    }

    public static void onPause(Activity activity) {
        sPlugin.onPause(activity);
    }

    public static void onStop(Activity activity) {
        sPlugin.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        sPlugin.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sPlugin.onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sPlugin.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onBackPressed(Activity activity) {
        sPlugin.onBackPressed(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sPlugin.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
