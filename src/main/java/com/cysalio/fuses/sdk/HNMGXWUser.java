/*
 * Adapts the host's CHUserAdapter interface to the HNMGXWSDK singleton. Creating the adapter
 * starts initSDK with the host's CHSYSParams, and each overridden call runs the base behaviour
 * first, then the HNMGXWSDK method of the same name.
 */
package com.cysalio.fuses.sdk;

import android.app.Activity;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.bean.UserExtraBean;
import com.rendavia.hn.sdk.facilitators.CHUserAdapter;
import com.rendavia.hn.sdk.utils.Arrays;

public class HNMGXWUser extends CHUserAdapter {

    /**
     * isSupportMethod matches against this list, and any name not listed reports false.
     */
    private String[] supportedMethods = {
            "login", "switchLogin", "submitExtraData", "exit", "logout"
    };

    public HNMGXWUser(Activity activity) {
        // initSDK works with HNMGSDK's activity, not with the activity parameter.
        HNMGXWSDK.getInstance().initSDK(HNMGSDK.getInstance().getCHSYSParams());
    }

    /**
     * 退出游戏的方法
     */
    @Override
    public void exit() {
        super.exit();
        HNMGXWSDK.getInstance().exit();
    }

    /**
     * 判断是否支持某方法
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    /**
     * 登录的方法
     */
    @Override
    public void login() {
        super.login();
        HNMGXWSDK.getInstance().login();
    }

    /**
     * 注销的方法
     */
    @Override
    public void logout() {
        super.logout();
        HNMGXWSDK.getInstance().logout();
    }

    /**
     * 提交玩家扩展信息
     */
    @Override
    public void submitExtraData(UserExtraBean uEB) {
        super.submitExtraData(uEB);
        HNMGXWSDK.getInstance().submitExtraData(uEB);
    }

    /**
     * 切换账号的方法
     */
    @Override
    public void switchLogin() {
        super.switchLogin();
        HNMGXWSDK.getInstance().switchLogin();
    }
}
