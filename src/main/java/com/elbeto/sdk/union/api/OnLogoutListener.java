package com.elbeto.sdk.union.api;

import android.os.Bundle;

/** 渠道登出; the Bundle carries the last key_user_id and key_token. */
public interface OnLogoutListener {
    /**
     * Plug-ins reach it through getOnSdkLogoutListener. It is null when the game set none.
     */
    void onLogout(Bundle extra);
}
