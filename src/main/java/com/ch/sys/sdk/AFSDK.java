/*
 * Keeps one shared tracker object whose event methods (registration, login, customer id, purchase,
 * tutorial) only do something after initAF has set the isInit flag. initAF sets that flag only
 * when both the application and the user id are present. Until then, every event method logs an
 * error and returns early. After that, most of them just write a log line.
 */
package com.ch.sys.sdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.ch.sys.sdk.utils.Logger;

import java.util.HashMap;

public class AFSDK {
    private Application application;
    private static final String AF_DEV_KEY = "YOUR_AF_DEV_KEY";

    private boolean isInit=false;

    /**
     * The nested holder class builds the single instance the first time getInstance reads it, and
     * Java's class-initialization rules make sure only one instance is created even across
     * threads.
     */
    public static class AFSDKInstance {
        private static final AFSDK INSTANCE = new AFSDK();
    }
    public static AFSDK getInstance() {
        return AFSDKInstance.INSTANCE;
    }

    public void initAF(Application application, String userId) {
        // The application is stored before the null check, so a null argument still replaces any
        // application stored earlier.
        this.application = application;
        if (application == null) {
            Log.e("test", "application为空，无法初始化");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            Log.e("test", "AF_DEV_KEY为空，无法初始化");
            return;
        }
        // Nothing resets isInit, so once it is true it stays true; a later initAF call with bad
        // arguments returns before this line and leaves the flag as it was.
        isInit=true;
        Logger.e("====initAF=======");
    }

    /**
     * 完成注册
     *
     * @param source_pname 应用包名
     * @param registerType 注册方式
     */
    public void registerInfo(int registerType, String source_pname) {
        if (!isInit) {
            Log.e("test", "没有初始化");
            return;
        }
        Logger.e("====registerInfo=====完成注册==");
    }

    /**
     * 登录
     *
     * @param type 登录方式
     */
    public void logoInfo(int type) {
        if (!isInit) {
            Log.e("test", "没有初始化");
            return;
        }
        Logger.e("====logoInfo=====登录==");
    }



    /**
     * 设置客户ID
     */
    public void setCustomerUserId(String cuserid) {
        if (!isInit) {
            Log.e("test", "没有初始化");
            return;
        }
        Logger.e("====setCustomerUserId=====设置客户用户ID==");
    }



    /**
     * 充值
     *
     * @param money     金额
     * @param cpOrderId cp订单号
     * @param orderId   官方订单号
     */
    public void purchase(String money,String cpOrderId,String orderId) {
        if (!isInit) {
            Log.e("test", "没有初始化");
            return;
        }
        Logger.e("====purchase=====购买==");
    }

    /**
     * 完成新手引导
     */
    public void finishTutorial() {
        if (!isInit) {
            Log.e("test", "没有初始化");
            return;
        }
        HashMap<String, String> eventValue = new HashMap<String, String>();
    }
}
