/*
 * Static entry point that a game calls to initialize, log in, pay, open the user center, upload
 * role data and log out, with all state kept in static fields. initialize stores the activity, app
 * id and key. When both are valid, it starts a version request, reports code 0 to the init
 * listener, asks for permissions, resolves the channel id, and binds FloatViewService to get the
 * floating icon. Login shows MainDialog. Pay and role upload need mLogined to be set first;
 * otherwise they reopen the login dialog and drop the request. Pay runs PayFKTast and then opens
 * H5WebViewActivity for either real-name verification or the payment page. destroy and loginout
 * reset the shared state, and initialize must come first because most calls rely on mContext.
 */
package com.ch.sys.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.ch.sys.sdk.bean.PayFKBean;
import com.ch.sys.sdk.bean.PayInfoBean;
import com.ch.sys.sdk.bean.RoleInfo;
import com.ch.sys.sdk.bean.VersionBean;
import com.ch.sys.sdk.dialog.MainDialog;
import com.ch.sys.sdk.dialog.VersionAndAuthenticationDialog;
import com.ch.sys.sdk.http.Api;
import com.ch.sys.sdk.http.HttpListener;
import com.ch.sys.sdk.http.HttpUtils;
import com.ch.sys.sdk.listener.InitializeListener;
import com.ch.sys.sdk.listener.LoginListener;
import com.ch.sys.sdk.listener.LogoutListener;
import com.ch.sys.sdk.listener.PayFKListener;
import com.ch.sys.sdk.listener.PayListener;
import com.ch.sys.sdk.listener.SplashListener;
import com.ch.sys.sdk.listener.UploadPlayInfoListener;
import com.ch.sys.sdk.listener.VersionAuthenListener;
import com.ch.sys.sdk.service.FloatViewService;
import com.ch.sys.sdk.task.PayFKTast;
import com.ch.sys.sdk.task.UploadPlayInfoTask;
import com.ch.sys.sdk.task.VersionSKTast;
import com.ch.sys.sdk.utils.AppCacheUtils;
import com.ch.sys.sdk.utils.Logger;
import com.ch.sys.sdk.utils.StringUtils;
import com.ch.sys.sdk.utils.UtilTools;
import com.ch.sys.sdk.utils.bboaid.Phone2InfoUtils;
import com.ch.sys.sdk.widget.ConfigurableFloatView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChSDK {
    /**
     * Activity saved by initialize and used for toasts, intents, caching and service binding;
     * while it is null, doLogin does nothing and getters return fallback values.
     */
    private static Activity mContext;
    private static int mAppId;
    private static String mAppKey;
    private static String mUDID;
    private static LogoutListener mLogoutListener;
    /**
     * Gates doPay, uploadPlayInfo, doUCenter and showFloatingView; it is set from outside through
     * setLogined and cleared by destroy and loginout.
     */
    private static boolean mLogined;
    /**
     * Remembers the hideTitleClose choice from the last doLogin, so the login prompts that pay,
     * user center and upload open automatically look the same.
     */
    private static boolean isTitleClose=false;
    private LoginListener mLoginListener;
    public static boolean mShowSplash;
    private static InitializeListener mInitializeListener;
    public static boolean isFloating = true;
    /**
     * Starts at 0; setChannelId or onChannelId can change it, and onChannelId only overwrites it
     * with a nonzero value.
     */
    public static int channelID = 0;
    private static PayFKBean mPayFKBean;
    private static ConfigurableFloatView mFloatView;

    /**
     * unbindService throws if the service was never bound or mContext is null; the catch swallows
     * that so the finally block still clears the service and the singleton. With mCHSDK null,
     * doLogin returns early until initialize runs again.
     */
    public static void destroy() {
        Logger.d("sdk执行destroy");
        mPayListener = null;
        mLogined = false;
        UtilTools.closeAllActivity();
        try {
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
        } finally {
            mFloatViewService = null;
            mCHSDK = null;
        }
    }

    public static void doLogin( LoginListener loginListener) {
        doLogin(loginListener,false);
    }
    /**
     * Instance overload that reuses the app id and key already stored and passes showSplash false
     * and no listener.
     */
    public ChSDK initialize(Activity activity) {
        try {
            return initialize(activity, getAppId(), getmAppKey(), false, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks run in this order: no context means silent return, then a zero app id or empty key
     * shows a toast, then a missing singleton (for example after destroy) returns silently.
     */
    public static void doLogin(LoginListener loginListener, boolean hideTitleClose) {
        if (!(mContext == null)) {
            if (mAppId == 0) {
                Toast.makeText(mContext, "AppID错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtils.isEmpty(mAppKey)) {
                Toast.makeText(mContext, "请输入AppKey ", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mCHSDK == null)
                return;
            MainDialog dialog = new MainDialog(mContext, loginListener);
            dialog.show(true);
            isTitleClose=hideTitleClose;
            if (hideTitleClose) {
                dialog.hideTitleClose();
            }
        }
    }


    public static void doLogout() {
        loginout();
    }

    /**
     * When not logged in, this opens the login dialog and does not queue the payment, so the
     * caller has to call doPay again after login.
     */
    public static void doPay(PayInfoBean payInfoBean, PayListener payListener) {
        Logger.d("======>>>1");
        if(!mLogined){
            doLogin(null,isTitleClose);
            return;
        }
        Logger.d("======>>>2");

        Logger.d("======>>>3");
        if (payInfoBean == null) {
            Logger.e("Pay payInfoBean is NULL");
            return;
        }
        Logger.d("======>>>4");
        if (payListener == null) {
            Logger.e("PayListener is null");
            return;
        }
        // The bean and listener go into static fields because the asynchronous task callbacks read
        // them later; a second doPay before the callback fires replaces both.
        mPayInfoBean = payInfoBean;
        Logger.d("======>>>5"+payListener);
        mPayListener = payListener;
        new PayFKTast(mContext, payInfoBean.report(payInfoBean.toString()), new PayFKListener() {
            @Override
            public void onPayCancelOrError() {
                Logger.d("pay onPayCancelOrError");
                mPayListener.onPaysCancelOrError();
            }

            @Override
            public void onPayFailure() {
                Logger.d("pay failure");
                mPayListener.onPaysFailure();
            }

            @Override
            public void onPaySuccess(PayFKBean payFKBean) {
                Logger.d("pay paySuccess");
                // An idStatus of 1 sends the user to real-name verification instead of payment,
                // and the purchase event is only recorded on the payment branch.
                if (payFKBean.getIdStatus() == 1) {
                    startHWebViewActivity(payFKBean.getBindUrl(), "", 1, "实名认证");
                } else {
                    AFSDK.getInstance().purchase(mPayInfoBean.getMoney(),mPayInfoBean.getCpOrderID(),payFKBean.getOrderID());
                    startHWebViewActivity(payFKBean.getUrl(), "", 1, "支付");
                }
                // Kept so getPayListenerByPayFKBean can return the latest successful order
                // response.
                mPayFKBean = payFKBean;
            }
        }).start();
    }

    public static void doUCenter() {
        // Both conditions are needed: right after initialize the service binding may not have
        // connected yet, so even a logged-in user is sent to the login dialog at that point.
        if (mFloatViewService != null && mLogined) {
            startHWebViewActivity(Api.UCENTER_URL, "?", 2, "用户中心");
        }else{
            Logger.e("--未登录--");
            doLogin(null,isTitleClose);
        }
    }

    public static Activity getActivity() {
        return mContext;
    }

    public static int getAppId() {
        return mAppId;
    }

    public static String getAppVersion() {
        if (mContext == null) return "1.0";
        return UtilTools.getVersionName(mContext);
    }

    public static int getAppVersionCode() {
        if (mContext == null) return 1;
        return UtilTools.getVersionCode(mContext);
    }

    public static int getChannelId() {
        return channelID;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getIMEI() {
        if (mContext == null) return "";
        return UtilTools.getIMEI(mContext);
    }

    public static LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    public static String getMAC() {
        if (mContext == null) return "";
        return UtilTools.getMac(mContext);
    }

    public static SplashListener getSplashListener() {
        return mSplashListener;
    }

    /**
     * The UDID is loaded lazily on first use, and loading is retried on each call while the value
     * is still empty.
     */
    public static String getUDID() {
        if (StringUtils.isEmpty(mUDID)) {
            initUDID();
        }
        return mUDID;
    }

    /**
     * Returns 404 when no context has been stored; otherwise it returns the value held in Consts.
     */
    public static int getUserID() {
        if (mContext == null) return 404;
        return Consts.LOGIN_USEID;
    }



    private static void initUDID() {
        String udid = "";
        try {
            udid = AppCacheUtils.get(mContext).getString("udid");
            // A cached value is only accepted if its length is between 8 and 16; for example, a
            // cached 20-character value is replaced by a fresh UtilTools.getUDID result and
            // written back to the cache.
            if (TextUtils.isEmpty(udid) || udid.length() < 8 || udid.length() > 16) {
                udid = UtilTools.getUDID(mContext);
                AppCacheUtils.get(mContext).put("udid", udid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUDID = udid;
    }

    public static ChSDK initialize(Activity mContext, int mAppId, String mAppKey, int channelId, boolean twodistinct, InitializeListener mInitializeListener) {
        try {
            // The channel id is set before delegating, but onChannelId inside initialize replaces
            // it whenever the assets or the manifest give a nonzero id.
            setChannelId(channelId);
            return initialize(mContext, mAppId, mAppKey,false, mInitializeListener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ChSDK initialize(Activity mContext, int mAppId, String mAppKey, InitializeListener mInitializeListener) {
        try {
            return initialize(mContext, mAppId, mAppKey, false, mInitializeListener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ChSDK initialize(Activity mContext, int mAppId, String mAppKey, boolean showSplash, InitializeListener mInitializeListener) {
        try {
            if (mCHSDK == null) mCHSDK = new ChSDK();
            ChSDK.mInitializeListener = mInitializeListener;
            Logger.i("AAA mCHSDK "+mCHSDK);
            ChSDK.mContext = mContext;
            Logger.i("AAA mContext "+mContext);
            ChSDK.mAppId = mAppId;
            ChSDK.mAppKey = mAppKey;
            Logger.i("AAA mAppId "+mAppId);
            Logger.i("AAA mAppKey "+mAppKey);
            mShowSplash = showSplash;
            Logger.i("AAA showSplash "+showSplash);

            // A missing key or a zero id only logs an error; the init listener is not called at
            // all in that case.
            if (TextUtils.isEmpty(getmAppKey()) || getAppId() == 0) {
                Logger.e("AAA APPID or APPKEY is NULL");
            } else {
                Logger.i("AAA initUDID is OK");
                Logger.i("AAA initUDID is OK");
                Logger.i("AAA goOpenGame is OK");
                requestVtAndAt();
                Logger.i("AAA requestVtAndAt is OK");
                if (mInitializeListener != null) {
                    // Success is reported as soon as the version request has been started, before
                    // the permission prompt and the float-view setup.
                    mInitializeListener.initback(0);
                }
                verifyStoragePermissions(mContext);
                onChannelId();

                // Failures in float-view creation, binding or OAID lookup are only logged here,
                // because the listener has already received code 0.
                try {
                    mFloatView = new ConfigurableFloatView(mContext);
                    mContext.bindService(new Intent(mContext, FloatViewService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
                    Logger.i("BBB OPEN is OK" +mServiceConnection);
                    Logger.i("BBB OPEN is OK.version is "+ Build.VERSION.SDK_INT);
                    // The OAID lookup only runs above Android 9 (API 28).
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P ){
                        Phone2InfoUtils.getOAID(mContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("BBB " + e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(ChSDK.mInitializeListener!=null){
                ChSDK.mInitializeListener.initback(1);
            }
        }
        return mCHSDK;
    }

    public static ChSDK initialize(Activity mContext, int mAppId, String mAppKey, boolean showSplash,boolean isFloating, InitializeListener mInitializeListener) {
        try {
            ChSDK.isFloating = isFloating;
            return initialize(mContext, mAppId, mAppKey, showSplash, mInitializeListener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static void loginout() {
        Logger.e("登出");
        // Login state and the current user fields are cleared before the floating icon is hidden
        // and activities are closed, and the logout listener is notified last.
        mLogined = false;
        Consts.CUR_UID = "";
        Consts.CUR_USERNAME = "";
        hideFloatingView();
        UtilTools.closeAllActivity();
        LogoutListener logoutListener = getLogoutListener();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    // The channel id from assets takes precedence; the manifest is the fallback.
    private static int onChannelId() {
        if(mContext==null)return 0;
        int cid = 0;
        String assetsCid= UtilTools.getFromAssetsCid(mContext);
        Logger.e("==str===>"+assetsCid);
        // A non-numeric assets value leaves cid at 0. A cid of 0 keeps the earlier channelID; for
        // example, after setChannelId(5) with empty assets and a manifest id of 0, the result is
        // 5.
        if (TextUtils.isEmpty(assetsCid)){
            cid = UtilTools.getChannelIdFromManifest(mContext);
        }
        else {
            try {
                cid  = Integer.parseInt(assetsCid);
            } catch (NumberFormatException e) {
               e.printStackTrace();
            }
        }

        Logger.i("==cid===>"+cid);
        if (cid!=0){
            channelID = cid;
            return cid;
        }
        return  channelID;
    }

    /**
     * Creates the singleton and sets isFloating but stores no context, app id or key, so login
     * still needs a full initialize call.
     */
    public static ChSDK onInitalize(boolean isFloating) {
        try {
            ChSDK.isFloating = isFloating;
            if (mCHSDK == null) mCHSDK = new ChSDK();
        } catch (Exception e) {
            e.printStackTrace();
            if(mInitializeListener!=null){
                mInitializeListener.initback(1);
            }
        }
        return mCHSDK;
    }

    public static void requestVtAndAt() {
       new VersionSKTast(new VersionAuthenListener() {
           @Override
           public void onExcetion(Object o) {
               Logger.i("onExcetion请求");
           }

           @Override
           public void onFailure(String s) {
               Logger.i("失败请求");
           }

           @Override
           public void onSuccess(JSONObject data, String message, VersionBean versionBean) {
               Logger.i("成功请求");
               // The server's gameVersion is read as a double and compared with the integer
               // version code; for example, "12" against code 11 logs that an upgrade is needed.
               // In every branch the callback only writes a log.
               if (versionBean.getIsUpdate() == 1){
                   if (Double.parseDouble(versionBean.getGameVersion()) > getAppVersionCode()) {
                       Logger.i("需要升级");
                   }
                   else {
                       Logger.i("需要升级，可惜版本太高");
                   }


               }
               else {
                   Logger.i("不需要升级");
               }
           }
       }).requestVersion();
    }

    public static void setChannelId(int cid) {
        channelID = cid;
    }

    public static void setLogined(boolean logined) {
        mLogined = logined;
    }

    public static void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    public static void setSplashListener(SplashListener splashListener) {
        mSplashListener = splashListener;
    }

    public static void setmAppId(int mAppId) {
        ChSDK.mAppId = mAppId;
    }
    public static void setmAppKey(String mAppKey) {
        ChSDK.mAppKey = mAppKey;
    }

    public static void showFloatingView() {
        Logger.d("显示悬浮图标");
        // The icon is shown only for a logged-in user, through both the configurable view and the
        // bound service, whichever are present.
        if (mLogined) {
            if (mFloatView != null){
                mFloatView.openFloat();
            }
            if (mFloatViewService != null) {
                mFloatViewService.showFloat();
            }


        }
    }

    /**
     * The url_type value 1 is used for pay and verification pages and 2 for the user center.
     */
    public static void startHWebViewActivity(String url, String params, int urlType, String title) {
        // Relies on mContext from initialize. NEW_TASK lets the page start in its own task.
        Intent intent = new Intent(mContext, H5WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("params", params);
        intent.putExtra("url_type", urlType);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void uploadPlayInfo(RoleInfo roleInfo, UploadPlayInfoListener uploadPlayInfoListener) {
        if(!mLogined){
            doLogin(null,isTitleClose);
            return;
        }
        // The listener is called directly when role data is missing, so it must not be null on
        // that path.
        if (roleInfo == null || roleInfo.isEmpty()) {
            uploadPlayInfoListener.onFailure("缺少玩家信息");
            return;
        }else{
            UploadPlayInfoTask uploadPlayInfoTask = new UploadPlayInfoTask(roleInfo,uploadPlayInfoListener);
            uploadPlayInfoTask.start();
        }
    }

    /**
     * READ_EXTERNAL_STORAGE is requested with the others, but only the write-storage and
     * phone-state checks below decide whether to ask.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int PERMISSION_CODE = 22;

    /**
     * Checks if the app has the storage write and phone state permissions
     * <p>
     * If either is missing then the user will be prompted to grant permissions
     */
    private static void verifyStoragePermissions(Activity activity) {
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permission_2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            if (permission != PackageManager.PERMISSION_GRANTED || permission_2 != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Singleton that initialize and onInitalize create; null means the SDK was never initialized
     * or was destroyed.
     */
    private static ChSDK mCHSDK;
    private static PayInfoBean mPayInfoBean;
    private static PayListener mPayListener;
    private static SplashListener mSplashListener;
    public static final String SDK_VERSION = "2.0";
    private static VersionAndAuthenticationDialog zVAADialog;

    private static FloatViewService mFloatViewService;

    /**
     * bindService connects asynchronously, so mFloatViewService stays null until
     * onServiceConnected runs; every use of it checks for null first.
     */
    private static final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFloatViewService = null;
        }
    };




    /**
     * Unlike showFloatingView, hiding does not check the login state, so loginout can call it
     * after clearing mLogined.
     */
    public static void hideFloatingView() {
        Logger.d("隐藏悬浮图标");
        if (mFloatView != null){
            mFloatView.hide();
        }
        if (mFloatViewService != null){
            mFloatViewService.hideFloat();
        }
    }

    public static PayFKBean getPayListenerByPayFKBean() {
        return mPayFKBean;
    }

    public static PayListener getPayListener() {
        return mPayListener;
    }

    public static String getmAppKey() {
        return mAppKey;
    }

    public static int getmAppId() {
        return mAppId;
    }

/**
 * Posts to the open-game API with no parameters and caches the returned JSON under the key
 * "configuration"; a null response data leaves the cache unchanged.
 */
private void goOpenGame() {
    Logger.i("BBB OPEN is OK");
    HttpUtils.post(Api.OPEN_GAME, null, new HttpListener() {
        @Override
        public void onSuccess(JSONObject data, String message) throws JSONException {
            super.onSuccess(data, message);
            if (data != null) {
                AppCacheUtils.get(mContext).put("configuration", data.toString());
                Logger.i("BBB OPEN:"+mContext);

            }

        }
    });
}
}
