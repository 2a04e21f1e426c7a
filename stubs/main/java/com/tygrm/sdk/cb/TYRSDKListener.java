package com.tygrm.sdk.cb;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;

/**
 * Plain stand-in (channel SDK): its results. init 0 failed, 1 done; login 2 done, 3 failed; pay 4
 * paid, 5 failed, 6 cancelled, 7 unknown.
 */
public interface TYRSDKListener {
    void onInitChange(int code, String msg);

    void onLoginChange(int code, TYRLoginBean data);

    void onLogout();

    void onSwitchAccount(TYRLoginBean data);

    void onPayResult(int code, TYRPayBean data);
}
