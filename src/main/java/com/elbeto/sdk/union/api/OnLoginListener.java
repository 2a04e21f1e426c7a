package com.elbeto.sdk.union.api;

import android.os.Bundle;

/** 登录结果; the Bundle carries key_user_id and key_token. */
public interface OnLoginListener {
    /**
     * Runs on the main thread. Only the listener passed to the latest login call hears it.
     */
    void onLoginFailed(String msg);

    void onLoginSuccess(Bundle extra);
}
