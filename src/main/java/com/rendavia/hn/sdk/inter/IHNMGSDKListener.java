package com.rendavia.hn.sdk.inter;

/**
 * The game's listener for the SDK's results, set with HNMGSDK.setSDKListener.
 */
public interface IHNMGSDKListener {
    /**
     * @param code 0 no network, 1 init ok, 2 not inited, 4 login, 5 login cancelled, 10 pay
     *             success, 11 pay failed, 31 pay page closed
     */
    void onResult(int code, String msg);

    /** JSON with "userid" and "token". */
    void onLoginResult(String result);

    /**
     * Each call runs on whatever thread called the matching HNMGSDK method.
     */
    void onSwitchAccount();

    void onAffirmQuit();

    void onCancelQuit();
}
