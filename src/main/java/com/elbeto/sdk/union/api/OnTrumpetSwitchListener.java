package com.elbeto.sdk.union.api;

import android.os.Bundle;

/** 应用内切换小号; the Bundle carries the new key_user_id and key_token. */
public interface OnTrumpetSwitchListener {
    /**
     * Plug-ins reach it through getOnTrumpetSwitchListener. It is null when the game set none.
     */
    void onTrumpetSwitch(Bundle extra);
}
