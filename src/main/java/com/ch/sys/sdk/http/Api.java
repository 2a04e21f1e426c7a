/*
 * Holds the SDK's server addresses as constants, each built by appending a path to BASE_URL, so
 * changing BASE_URL moves every address at once. The "sdk/" paths are request endpoints, and the
 * ".htm" paths are pages opened in the SDK web view.
 */
package com.ch.sys.sdk.http;

/**
 * Server addresses of the account/pay SDK.
 */
public class Api {
    /**
     * The trailing '/' is needed by every path below. Without it the last part of the host and the
     * first part of the path would run together.
     */
    public static final String BASE_URL = "https://api.sdk-host.example/";

    public static final String LOGIN = BASE_URL + "sdk/login";
    public static final String QUICK_LOGIN = BASE_URL + "sdk/quickLogin";
    public static final String REG = BASE_URL + "sdk/register";
    public static final String TOKEN_VERIFY = BASE_URL + "sdk/tokenVerify";
    public static final String PHONE_REG_LOGIN = BASE_URL + "sdk/phoneLogin";
    public static final String AUTH_CODE = BASE_URL + "sdk/authCode";
    public static final String PAY_ORDER = BASE_URL + "sdk/payOrder";
    public static final String CUSTOMER_CENTER = BASE_URL + "sdk/customerCenter";
    public static final String SEND_ACCOUNT_INFO = BASE_URL + "sdk/sendAccountInfo";
    public static final String AD_SHOW = BASE_URL + "sdk/adShow";
    public static final String OPEN_GAME = BASE_URL + "sdk/openGame";
    public static final String VERSION = BASE_URL + "sdk/version";
    public static final String UPLOAD_PLAY_INFO = BASE_URL + "sdk/uploadRole";

    /**
     * Web pages rather than request endpoints. VersionAndAuthenticationDialog builds its real-name
     * page from BASE_URL in the same way.
     */
    public static final String FORGET_PASSWORD = BASE_URL + "pages/forgetPassword.htm";
    public static final String RESET_PWD = BASE_URL + "pages/resetPassword.htm";
    public static final String UCENTER_URL = BASE_URL + "pages/ucenter.htm";
}
