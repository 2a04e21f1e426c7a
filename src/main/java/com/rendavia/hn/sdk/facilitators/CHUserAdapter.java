/*
 * Default ICHUser whose isSupportMethod answers false for any name and whose actions do nothing,
 * so a plug-in subclass overrides only what it implements.
 */
package com.rendavia.hn.sdk.facilitators;

import com.rendavia.hn.sdk.bean.UserExtraBean;
import com.rendavia.hn.sdk.inter.ICHUser;

/**
 * User plug-in base: supports nothing until a plug-in overrides it.
 */
public class CHUserAdapter implements ICHUser {
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String customData) {
    }

    @Override
    public void exit() {
    }

    @Override
    public void exitGameOnExit() {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(UserExtraBean extraData) {
    }
}
