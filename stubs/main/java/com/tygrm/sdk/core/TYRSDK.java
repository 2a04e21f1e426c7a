package com.tygrm.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plain stand-in for the channel SDK (a sign-in and billing service that can't be had here). Init
 * succeeds; login signs in this device's channel account with a token its server can check
 * (MD5 of "id|secret"); a payment is never paid; the back key leaves the exit to the game. It
 * answers on the main thread, as the channel does. Only a test's own call may set other results.
 */
public class TYRSDK {
    /** init 1 done; login 2 done; pay 5 failed (unpaid). */
    public static int initResult = 1;
    public static int loginResult = 2;
    public static int payResult = 5;
    private static final String SECRET = "tygrm-channel-secret";
    private static TYRSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TYRSDKListener listener;
    private String userId = "ty" + (100000 + new Random().nextInt(900000));
    /** Role reports received, and the lifecycle calls seen, in order. */
    public final List<TYRUploadInfo> reports = new ArrayList<TYRUploadInfo>();
    public final List<String> lifecycle = new ArrayList<String>();

    public static TYRSDK getInstance() {
        if (instance == null) {
            instance = new TYRSDK();
        }
        return instance;
    }

    private void answer(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private TYRLoginBean account() {
        try {
            StringBuilder token = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((userId + "|" + SECRET).getBytes("UTF-8"))) {
                token.append(String.format("%02x", b & 0xff));
            }
            return new TYRLoginBean(userId, token.toString(), "登录成功");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void TYRInit(Activity activity, final TYRSDKListener listener) {
        this.listener = listener;
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onInitChange(initResult, initResult == 1 ? "初始化成功" : "初始化失败");
            }
        });
    }

    public void login() {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onLoginChange(loginResult, loginResult == 2 ? account() : new TYRLoginBean(null, null, "用户取消登录"));
            }
        });
    }

    /** The player switches to another channel account in the channel's account center. */
    public void switchAccount(String newUserId) {
        userId = newUserId;
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onSwitchAccount(account());
            }
        });
    }

    public void setSubSDKLogout() {
        if (listener == null) {
            return;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    public void pay(final TYRPayGameParams params) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(payResult, new TYRPayBean(params.getAmount(), params.getCporder_sn(), payResult == 4 ? "支付成功" : "未支付"));
            }
        });
    }

    public void reportedRoleInfo(TYRUploadInfo info) {
        reports.add(info);
    }

    public void onKeyDown(Activity activity, int keyCode, KeyEvent event, ITYRBackCallBack callBack) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBack.onGameExcit();
        }
    }

    public void onCreate(Activity activity) {
        lifecycle.add("onCreate");
    }

    public void onStart(Activity activity) {
        lifecycle.add("onStart");
    }

    public void onRestart(Activity activity) {
        lifecycle.add("onRestart");
    }

    public void onResume(Activity activity) {
        lifecycle.add("onResume");
    }

    public void onPause(Activity activity) {
        lifecycle.add("onPause");
    }

    public void onStop(Activity activity) {
        lifecycle.add("onStop");
    }

    public void onDestroy(Activity activity) {
        lifecycle.add("onDestroy");
    }

    public void onNewIntent(Intent intent, Activity activity) {
        lifecycle.add("onNewIntent");
    }

    public void onBackPressed(Activity activity) {
        lifecycle.add("onBackPressed");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        lifecycle.add("onActivityResult");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        lifecycle.add("onRequestPermissionsResult");
    }

    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
        lifecycle.add("onConfigurationChanged");
    }
}
