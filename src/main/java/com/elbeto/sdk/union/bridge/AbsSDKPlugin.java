/*
 * Registers an activity lifecycle callback when it is constructed, so it can track every created
 * activity and the one most recently created or resumed; exit and getCurrentActivity rely on this.
 * Most game-facing methods are empty hooks, while login, logout and pay are left to each plug-in.
 * Results go back through the notify methods, which build Bundles and call the listener JzUnionSDK
 * holds on the main thread, and skip the call when no listener is set. tokenVerify and
 * createUsdkUserInfo turn a server check into a UserInfo, which setCurrentUser stores for
 * JzUnionSDK.pay to read.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.OnTrumpetSwitchListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Base of a channel plug-in: JzUnionSDK passes the game's calls to it, and it tells the game the
 * results through the listeners JzUnionSDK was given. It keeps the app's open activities, the
 * current user, and verifies channel logins with the union server.
 */
public abstract class AbsSDKPlugin {
    private static final String TAG = "JzUnionSDK";
    /**
     * Bound to the main looper so runOnUiThread can move result callbacks off worker threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Activities in creation order; each is added on create and removed on destroy, so the last
     * entry is the newest one still alive.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    /**
     * The most recently created or resumed activity, or null once every tracked activity has been
     * destroyed.
     */
    private Activity currentActivity;
    /**
     * Null until a subclass calls setCurrentUser; while it is null, JzUnionSDK.pay sends an empty
     * user_id and token.
     */
    private UserInfo currentUser;

    public AbsSDKPlugin(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                if (currentActivity == activity) {
                    // When the current activity goes, the newest remaining one takes its place.
                    // For example, with [A, B, C] and C current, destroying C makes B current.
                    currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
                }
            }
        });
    }

    /**
     * Writes at debug level under the JzUnionSDK tag; the static form lets JzUnionSDK and
     * JzApplication use it without a plug-in.
     */
    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /* ---------------- calls from the game, through JzUnionSDK ---------------- */

    public void onApplicationCreate(Application application) {
    }

    /**
     * JzUnionSDK calls this right after onApplicationCreate, once for each plug-in it builds.
     */
    public void onUSDKInit() {
    }

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public void onReportRoleInfo(RoleInfo roleInfo) {
    }

    /**
     * Asks the player to confirm; on confirm the game hears onSdkExit, then every activity is
     * finished and the process ends.
     */
    public void exit(Activity activity, RoleInfo roleInfo, final OnExitListener listener) {
        // roleInfo is not used here. The cancel button has no handler, so cancelling only closes
        // the dialog without telling the game.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSdkExit();
                        }
                        // finish only asks each activity to close, and the kill that follows ends
                        // the process at once whether or not they have closed.
                        finishAllActivity();
                        killProcess();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /* ---------------- results to the game (on the main thread) ---------------- */

    protected void notifyLoginSuccess(final UserInfo userInfo) {
        // The Bundle is built and the listener looked up inside the runnable, so the listener set
        // at delivery time is the one used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("key_user_id", userInfo.getUserId());
                bundle.putString("key_token", userInfo.getToken());
                // With no login listener set, the result is dropped.
                if (JzUnionSDK.getOnLoginListener() != null) {
                    JzUnionSDK.getOnLoginListener().onLoginSuccess(bundle);
                }
            }
        });
    }

    protected void notifyLoginFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JzUnionSDK.getOnLoginListener() != null) {
                    JzUnionSDK.getOnLoginListener().onLoginFailed(msg);
                }
            }
        });
    }

    protected void notifyPaySuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The union order id from the server's cpOrder, not the game's own orderId. It is
                // read at delivery, so it reflects the most recent pay.
                bundle.putString("key_order_id", JzUnionSDK.getPayingOrderId());
                if (JzUnionSDK.getOnPayListener() != null) {
                    JzUnionSDK.getOnPayListener().onPaySuccess(bundle);
                }
            }
        });
    }

    protected void notifyPayFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JzUnionSDK.getOnPayListener() != null) {
                    JzUnionSDK.getOnPayListener().onPayFailed(msg);
                }
            }
        });
    }

    protected void notifyPayCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JzUnionSDK.getOnPayListener() != null) {
                    JzUnionSDK.getOnPayListener().onPayCancel();
                }
            }
        });
    }

    /**
     * Lets subclasses report a channel logout or account switch to the game; the base class never
     * calls these getters itself.
     */
    protected OnLogoutListener getOnSdkLogoutListener() {
        return JzUnionSDK.getOnSdkLogoutListener();
    }

    protected OnTrumpetSwitchListener getOnTrumpetSwitchListener() {
        return JzUnionSDK.getOnTrumpetSwitchListener();
    }

    /* ---------------- helpers ---------------- */

    protected Activity getCurrentActivity() {
        return currentActivity;
    }

    protected void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before the notify method returns; on any
        // other thread it is queued to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    protected void finishAllActivity() {
        // Loops over a copy, so the list can change through onActivityDestroyed without disturbing
        // the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    protected void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    protected void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    /**
     * The result is not stored here; setCurrentUser does that.
     */
    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return new UserInfo(response.userId, response.token);
    }

    /**
     * Verifies a channel login with the union server (blocking: call it off the main thread).
     *
     * @return the server's answer, or null when it cannot be reached
     */
    protected TokenVerifyResponse tokenVerify(Activity activity, String username, Hashtable<String, Object> args) {
        Map<String, String> params = new HashMap<String, String>();
        // Every arg value is turned into a string with String.valueOf, for example the Integer 5
        // becomes "5".
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            params.put(arg.getKey(), String.valueOf(arg.getValue()));
        }
        // username and package are put after the args, so they overwrite any args with the same
        // keys.
        params.put("username", username);
        params.put("package", activity.getPackageName());
        JSONObject reply = JzUnionSDK.post("union/tokenVerify", params);
        // An unreachable server gives null rather than a failed response, so callers check for
        // null as well as isSuccess.
        if (reply == null) {
            return null;
        }
        JSONObject data = reply.optJSONObject("data");
        // success is true only when code is exactly 1. user_id and token are null when there is no
        // data object, and "" when data lacks them.
        return new TokenVerifyResponse(reply.optInt("code") == 1, reply.optString("msg"),
                data == null ? null : data.optString("user_id"), data == null ? null : data.optString("token"));
    }

    /** A step of a chain of channel calls has ended. */
    public interface OnEventChainListener {
        void onExecute(boolean isSuccess, String message);
    }

    /** The union server's answer to a token verification. */
    public static class TokenVerifyResponse {
        private final boolean success;
        private final String respMsg;
        /**
         * userId and token have no getters; createUsdkUserInfo reads these private fields
         * directly, which the enclosing class is allowed to do.
         */
        private final String userId;
        private final String token;

        /**
         * Package-private, so responses are built within this package, as tokenVerify does.
         */
        TokenVerifyResponse(boolean success, String respMsg, String userId, String token) {
            this.success = success;
            this.respMsg = respMsg;
            this.userId = userId;
            this.token = token;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }
}
