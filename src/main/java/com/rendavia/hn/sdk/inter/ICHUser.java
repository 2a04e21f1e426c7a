/*
 * Contract for a user plug-in, covering login, account switch, account center, exit and role data;
 * CHUserAdapter supplies empty defaults.
 */
package com.rendavia.hn.sdk.inter;

import com.rendavia.hn.sdk.bean.UserExtraBean;

/**
 * 用户插件
 */
public interface ICHUser {
    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String customData);

    void exit();

    void exitGameOnExit();

    void showAccountCenter();

    void switchLogin();

    void logout();

    void submitExtraData(UserExtraBean extraData);
}
