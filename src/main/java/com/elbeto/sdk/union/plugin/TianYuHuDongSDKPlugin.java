/*
 * Adapts the channel SDK, reached through the TYRSDK singleton, to the AbsSDKPlugin bridge.
 * Lifecycle and activity callbacks are forwarded, and login, pay, role reporting and exit are
 * translated into channel calls. Login is a chain: login() marks LOGIN_ING, initChannelSDK
 * initializes the channel at most once at a time, and the shared mTYRSDKListener reports the init
 * result to the saved chain listener. That listener then starts the channel login on the UI
 * thread, and a channel login success triggers server token verification on a worker thread before
 * the game is told. Role data reported through onReportRoleInfo is cached and fills blank fields
 * in later pay requests, while logout and account-switch events from the same listener are passed
 * to the game's logout or trumpet-switch listener.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 天宇互动渠道适配插件
 */

public class TianYuHuDongSDKPlugin extends AbsSDKPlugin {
    /**
     * Last role seen by onReportRoleInfo; pay() uses each field only when the matching PayInfo
     * value is empty and the cached value is not, and a null report leaves these untouched.
     */
    private String mCacheRoleId, mCacheRoleName, mCacheRoleLevel, mCacheServerId, mCacheServerName;
    /**
     * Moves to INIT_ING in initChannelSDK(Activity) and to INIT_SUCCESS or INIT_FAIL only in
     * onInitChange for codes 1 and 0; once INIT_SUCCESS, later logins skip initialization and
     * continue at once.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    /**
     * Null until the first login. LOGIN_ING makes login() return early, and LOGIN_SUCCESS is set
     * as soon as the channel reports login, before token verification finishes.
     */
    private SDKLoginState mSDKLoginState;
    /**
     * Chain listener of the most recent login call; onInitChange reports to whatever is stored
     * here, so a newer call replaces the target of a pending init result.
     */
    private OnEventChainListener mOnLoginEventChainListener;
    /**
     * Filled only after a successful token verification, either the first one or one after a
     * switch; both go into the logout Bundle under key_user_id and key_token and stay null until
     * then.
     */
    private String mUserId, mUserToken;

    /**
     * 渠道SDK初始化状态
     */
    public enum SDKInitState {
        UN_INIT, INIT_ING, INIT_SUCCESS, INIT_FAIL
    }

    /**
     * 渠道SDK登录状态
     */
    public enum SDKLoginState {
        LOGIN_ING, LOGIN_SUCCESS, LOGIN_FAIL
    }
    
    public TianYuHuDongSDKPlugin(Context context) {
        super(context);
    }


    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            debug("TianYuHuDongSDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            //缓存当前角色信息
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();
            mCacheRoleLevel = roleInfo.getRoleLevel();
            mCacheServerId = roleInfo.getServerId();
            mCacheServerName = roleInfo.getServerName();
            debug("缓存角色信息->cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName
                    + ",cacheRoleLevel=" + mCacheRoleLevel + ",cacheServerId="
                    + mCacheServerId + ",cacheServerName=" + mCacheServerName);
        } else {
            debug("TianYuHuDongSDKPlugin.onReportRoleInfo->null");
        }
        this.reportRoleInfo(roleInfo);
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void exit(final Activity activity, final RoleInfo roleInfo, final OnExitListener listener) {
        debug("退出");
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        TYRSDK.getInstance().onKeyDown(activity, KeyEvent.KEYCODE_BACK, keyEvent, new ITYRBackCallBack() {
            @Override
            public void onChannelExcit() {
                if (listener != null) {
                    // The game listener runs before finishAllActivity and killProcess, so it is
                    // its only chance to act before the process ends.
                    listener.onSdkExit();
                }
                finishAllActivity();
                killProcess();
            }

            @Override
            public void onGameExcit() {
                TianYuHuDongSDKPlugin.super.exit(activity, roleInfo, listener);
            }
        });
    }

    @Override
    public void login(final Activity activity) {

        debug("login");
        //上次登录尚未完成时忽略本次调用
        if (mSDKLoginState == SDKLoginState.LOGIN_ING) {
            debug("重复调用登录");
            return;
        }
        // Set before initialization starts, so a second login call while init or channel login is
        // pending is dropped by the check above.
        mSDKLoginState = SDKLoginState.LOGIN_ING;
        this.initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(final boolean isSuccess, final String message) {
                debug(isSuccess + message);
                // The result may arrive synchronously from initChannelSDK when init already
                // succeeded, or later from onInitChange; both cases reach the channel login or the
                // failure notice through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            // The answer comes back asynchronously through
                            // mTYRSDKListener.onLoginChange with code 2 or 3.
                            TYRSDK.getInstance().login();
                        } else {
                            mSDKLoginState = SDKLoginState.LOGIN_FAIL;
                            notifyLoginFailed(message);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        debug("logout");
        // Tells the channel SDK only; the game-facing logout notice in the shown code is sent from
        // mTYRSDKListener.onLogout or onSwitchAccount.
        TYRSDK.getInstance().setSubSDKLogout();

    }


    @Override
    public void onPause(Activity activity) {
        debug("onPause");
        TYRSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
        TYRSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
        TYRSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onStart(Activity activity) {
        debug("onStart");
        TYRSDK.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
        TYRSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
        TYRSDK.getInstance().onResume(activity);
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        debug("onRequestPermissionsResult");
        TYRSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onNewIntent");
        TYRSDK.getInstance().onNewIntent(intent, activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        debug("onBackPressed");
        TYRSDK.getInstance().onBackPressed(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
        TYRSDK.getInstance().onActivityResult(requestCode, resultCode, data, activity);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");
        String serverData=payInfo.getServerPayData();
        // An empty or null server string fails at once, without calling the channel SDK.
        if(TextUtils.isEmpty(serverData)){
            //serverData 为空 则SDK无法支付
            notifyPayFailed("server pay data is null");
            return;
        }
        try{
            JSONObject jsonObject=new JSONObject(serverData);
            // optDouble yields NaN for a missing amount and optString yields an empty string for
            // missing keys. For example, {"amount":6,"cpOrder":"A1"} gives price 6.0, buyNum 1,
            // and coinNum and attach "".
            double price=jsonObject.optDouble("amount");
            int buyNum=jsonObject.optInt("buyNum",1);//购买数量，默认1
            String coinNum = jsonObject.optString("coinNum");//货币的数量
            String cpOrder=jsonObject.optString("cpOrder");//服务器返回的订单号
            String attach=jsonObject.optString("attach");//自定义字段

            //CP未传的角色信息，用onReportRoleInfo缓存的值代替
            String roleId;
            String roleName;
            String roleLevel;
            String serverId;
            String serverName;
            // The same rule repeats for each of the five fields: a PayInfo value of "" or null
            // with a cached "1001" gives "1001"; with an empty cache, null becomes "" and a
            // non-empty PayInfo value always wins.
            if(TextUtils.isEmpty(payInfo.getRoleId())&&!TextUtils.isEmpty(mCacheRoleId)){
                debug("CP支付传的角色id为空，用缓存的角色id代替");
                roleId=mCacheRoleId;
            }else{
                roleId=payInfo.getRoleId()!=null?payInfo.getRoleId():"";
            }
            if(TextUtils.isEmpty(payInfo.getRoleName())&&!TextUtils.isEmpty(mCacheRoleName)){
                debug("CP支付传的角色名为空，用缓存的角色名代替");
                roleName=mCacheRoleName;
            }else{
                roleName=payInfo.getRoleName()!=null?payInfo.getRoleName():"";
            }
            if(TextUtils.isEmpty(payInfo.getRoleLevel())&&!TextUtils.isEmpty(mCacheRoleLevel)){
                debug("CP支付传的角色等级为空，用缓存的角色等级代替");
                roleLevel=mCacheRoleLevel;
            }else{
                roleLevel=payInfo.getRoleLevel()!=null?payInfo.getRoleLevel():"";
            }
            if(TextUtils.isEmpty(payInfo.getServerId())&&!TextUtils.isEmpty(mCacheServerId)){
                debug("CP支付传的区服id为空，用缓存的区服id代替");
                serverId=mCacheServerId;
            }else{
                serverId=payInfo.getServerId()!=null?payInfo.getServerId():"";
            }
            if(TextUtils.isEmpty(payInfo.getServerName())&&!TextUtils.isEmpty(mCacheServerName)){
                debug("CP支付传的区服名为空，用缓存的区服名代替");
                serverName=mCacheServerName;
            }else{
                serverName=payInfo.getServerName()!=null?payInfo.getServerName():"";
            }
            // Both name and description default to the same fixed text when the product name is
            // empty, and both are taken from getProductName.
            String productName=TextUtils.isEmpty(payInfo.getProductName())?"游戏充值":payInfo.getProductName();//商品名字
            String productDesc=TextUtils.isEmpty(payInfo.getProductName())?"游戏充值":payInfo.getProductName();//商品描述
            String productId=payInfo.getProductId()!=null?payInfo.getProductId():"";//商品Id

            TYRPayGameParams gameParams=new TYRPayGameParams();
            gameParams.setRoleid(roleId);//角色id
            gameParams.setCporder_sn(cpOrder);//商户订单号
            gameParams.setAmount(price);//商品金额
            gameParams.setProduct_name(productName);//商品名
            gameParams.setBuyNum(buyNum);//购买数量
            gameParams.setCoinNum(coinNum);//货币的数量
            gameParams.setProduct_id(productId);//商品id
            gameParams.setProduct_des(productDesc);//商品描述
            gameParams.setRoleLevel(roleLevel);//角色等级
            gameParams.setRolename(roleName);//角色名称
            gameParams.setServerId(serverId);//角色区服
            gameParams.setServerName(serverName);//区服名称
            // VIP level is always sent empty.
            gameParams.setVip("");
            gameParams.setAttach(attach);//自定义字段
            // The result arrives asynchronously in mTYRSDKListener.onPayResult with codes 4 to 7.
            TYRSDK.getInstance().pay(gameParams);


        }catch (Exception e){
            e.printStackTrace();
            debug("pay->catch->"+e.getMessage());
            // Catches malformed JSON and any exception from building or sending the order; the
            // exception message is used when it is non-empty, otherwise the fixed fallback text.
            notifyPayFailed(!TextUtils.isEmpty(e.getMessage())?e.getMessage():"支付失败.");
        }


    }

    @Override
    public void onApplicationCreate(Application application) {
        debug("onApplicationCreate");
    }

    @Override
    public void onCreate(final Activity activity) {
        debug("onCreate");
        TYRSDK.getInstance().onCreate(activity);
        if (activity!=null){
            
            activity.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(final Configuration newConfig) {

                    TYRSDK.getInstance().onConfigurationChanged(newConfig,activity);
                }

                @Override
                public void onLowMemory() {

                }
            });
           
        }
    }

    /**
     * INIT_ING is set before TYRInit, so a login arriving while the init result is pending waits
     * instead of starting a second init.
     */
    private void initChannelSDK(Activity activity) {
        mSDKInitState = SDKInitState.INIT_ING;
        TYRSDK.getInstance().TYRInit(activity, mTYRSDKListener);
    }

    //初始化
    private void initChannelSDK(Activity activity, OnEventChainListener listener) {
        //回调接口保存
        mOnLoginEventChainListener = listener;
        //如果已经初始化成功，直接回调
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            if (listener != null) {
                listener.onExecute(true, "渠道SDK已初始化成功");
            }
            return;
        }
        if (mSDKInitState == SDKInitState.INIT_ING) {
            debug("渠道SDK正在初始化，请稍候");
            return;
        }
        //初始化
        initChannelSDK(activity);
    }

    /**
     * Single listener instance created with the plugin and passed to every TYRInit call; all
     * channel events for init, login, logout, switch and pay arrive here.
     */
    private final TYRSDKListener mTYRSDKListener = new TYRSDKListener() {
        @Override
        public void onInitChange(int code, String msg) {
            debug("TYRSDKListener.onInitChange->code:" + code + ",msg:" + msg);
            switch (code) {
                case 0:
                    //初始化失败
                    mSDKInitState = SDKInitState.INIT_FAIL;
                    if (mOnLoginEventChainListener != null) {
                        mOnLoginEventChainListener.onExecute(false, "渠道SDK初始化失败");
                    }
                    break;
                case 1:
                    //初始化成功
                    mSDKInitState = SDKInitState.INIT_SUCCESS;
                    if (mOnLoginEventChainListener != null) {
                        mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功");
                    }
                    break;
            }
        }

        @Override
        public void onLoginChange(int code, TYRLoginBean data) {
            debug("TYRSDKListener.onLoginChange->code:" + code + ",data:" + (data != null ? data.toString() : "null"));
            switch (code) {
                case 2:
                    //登录成功回调
                    if (data != null) {
                        mSDKLoginState = SDKLoginState.LOGIN_SUCCESS;
                        //先tokenVerify验证
                        tokenCheck(data.getsID(), data.getToken());
                    } else {
                        mSDKLoginState = SDKLoginState.LOGIN_FAIL;
                        notifyLoginFailed("登录失败（TYRLoginBean is null）");
                    }
                    break;
                case 3:
                    //登录失败回调;
                    mSDKLoginState = SDKLoginState.LOGIN_FAIL;
                    notifyLoginFailed("登录失败（msg：" + (data != null ? data.getMsg() : "") + "）");
                    break;
            }
        }

        @Override
        public void onLogout() {
            //玩家已退出当前登录账号
            if (getOnSdkLogoutListener() != null) {
                debug("onLogout 通知游戏登出成功");
                Bundle bundle = new Bundle();
                bundle.putString("key_user_id", mUserId);
                bundle.putString("key_token", mUserToken);
                getOnSdkLogoutListener().onLogout(bundle);
            } else {
                debug("onLogout 通知游戏登出失败->getOnSdkLogoutListener() is null");
            }
        }

        @Override
        public void onSwitchAccount(final TYRLoginBean data) {
            //切换账号回调
            debug("TYRSDKListener.onSwitchAccount->data:" + (data != null ? data.toString() : "null"));

            //data 为空时通知游戏登出，否则代表切换到了另一个账号
            if (data == null) {
                //通知游戏登出成功
                if (getOnSdkLogoutListener() != null) {
                    debug("通知游戏登出成功");
                    Bundle bundle = new Bundle();
                    bundle.putString("key_user_id", mUserId);
                    bundle.putString("key_token", mUserToken);
                    getOnSdkLogoutListener().onLogout(bundle);
                } else {
                    debug("通知游戏登出失败->getOnSdkLogoutListener() is null");
                }

            } else {
                //判断用户是否在游戏中设置了小喇叭切换监听回调
                if (getOnTrumpetSwitchListener() != null) {
                    debug("游戏设置了应用内切换小号监听，开始token验证");
                    tokenCheckAfterSwitch(data.getsID(), data.getToken());
                } else {
                    debug("游戏未设置应用内切换小号监听，调用聚合logout");
                    JzUnionSDK.logout(getCurrentActivity());
                }
            }


        }

        @Override
        public void onPayResult(int code, TYRPayBean data) {
            String money;
            String payId;
            String msg;
            if (data != null) {
                money = data.getMoney() + "";
                payId = data.getPayID();
                msg = data.getMsg();
            } else {
                money = "TYRPayBean is null";
                payId = "TYRPayBean is null";
                msg = "TYRPayBean is null";
            }
            debug("TYRSDKListener.onPayResult->code:" + code + ",money:" + money + ",payID:" + payId + ",msg:" + msg);
            switch (code) {
                case 4:
                    //支付成功
                    notifyPaySuccess();
                    break;
                case 5:
                    //充值失败
                    notifyPayFailed("支付失败（" + msg + "）");
                    break;
                case 6:
                    //用户取消了支付
                    notifyPayCancel();
                    break;
                case 7:
                    //未知错误
                    notifyPayFailed("未知错误（" + msg + "）");
                    break;
            }

        }
    };

    /**
     * 角色信息上报
     */
    private void reportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }
        TYRUploadInfo tyrUploadInfo=new TYRUploadInfo();
        tyrUploadInfo.setRoleid(roleInfo.getRoleId()!=null?roleInfo.getRoleId():"");
        tyrUploadInfo.setRolename(roleInfo.getRoleName()!=null?roleInfo.getRoleName():"");
        tyrUploadInfo.setRolelevel(roleInfo.getRoleLevel()!=null?roleInfo.getRoleLevel():"");
        tyrUploadInfo.setZoneid(roleInfo.getServerId()!=null?roleInfo.getServerId():"");
        tyrUploadInfo.setZonename(roleInfo.getServerName()!=null?roleInfo.getServerName():"");
        tyrUploadInfo.setBalance("");
        tyrUploadInfo.setVip("");
        tyrUploadInfo.setPartyname("无帮派");
        tyrUploadInfo.setAttach("");
        // Type mapping: 1 create role, 2 join server, 3 upgrade, 5 exit; any other value, such as
        // 0 or 4, becomes OTHER.
        int type = roleInfo.getType();
        tyrUploadInfo.setType(type == 1 ? UserUploadType.CREATE_ROLE :
                type == 2 ? UserUploadType.JOIN_SERVER :
                type == 3 ? UserUploadType.UPGRADE :
                type == 5 ? UserUploadType.EXIT : UserUploadType.OTHER);
        TYRSDK.getInstance().reportedRoleInfo(tyrUploadInfo);
    }


    /**
     * Runs verification on a new thread, and the login notices are sent from that thread. A
     * successful response becomes the current user and fills mUserId and mUserToken before
     * notifyLoginSuccess; an unsuccessful one reports its message, and a null response or any
     * exception reports a generic failure.
     */
    private void tokenCheck(final String username, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> argList = new Hashtable<>();
                    argList.put("release_user_id", username);
                    argList.put("release_token", token);

                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), username, argList);

                    if (resp != null) {
                        if (resp.isSuccess()) {
                            //通过login信息来初始化用户数据
                            UserInfo userInfo = createUsdkUserInfo(resp);
                            setCurrentUser(userInfo);
                            mUserId = userInfo.getUserId();
                            mUserToken = userInfo.getToken();
                            notifyLoginSuccess(userInfo);
                        } else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

    /**
     * 切换账号后的token验证
     */
    private void tokenCheckAfterSwitch(final String username, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> argList = new Hashtable<>();
                    argList.put("release_user_id", username);
                    argList.put("release_token", token);

                    final TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), username, argList);

                    if (resp != null) {
                        if (resp.isSuccess()) {
                            //通过login信息来初始化用户数据
                            UserInfo userInfo = createUsdkUserInfo(resp);
                            setCurrentUser(userInfo);
                            mUserId = userInfo.getUserId();
                            mUserToken = userInfo.getToken();
                            debug("切换账号token验证成功->userId:"+userInfo.getUserId());
                            Bundle bundle = new Bundle();
                            bundle.putString("key_user_id", userInfo.getUserId());
                            bundle.putString("key_token", userInfo.getToken());
                            debug("通知cp触发游戏内切换小号");
                            // Called from the worker thread right after the user fields are
                            // updated, so the game receives the ids that mUserId and mUserToken
                            // now hold.
                            getOnTrumpetSwitchListener().onTrumpetSwitch(bundle);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    debug("切换账号token验证失败->"+resp.getRespMsg()+"->调用聚合logout");
                                    JzUnionSDK.logout(getCurrentActivity());
                                }
                            });

                        }
                    } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    debug("切换账号token验证失败->调用聚合logout");
                                    JzUnionSDK.logout(getCurrentActivity());
                                }
                            });

                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                debug("切换账号token验证失败->catch->"+e.getMessage()+"->调用聚合logout");
                                JzUnionSDK.logout(getCurrentActivity());
                            }
                        });
                    
                }
            }
        }).start();
    }
}
