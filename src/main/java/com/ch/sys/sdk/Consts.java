package com.ch.sys.sdk;

/**
 * Shared state of the account/pay SDK: the debug switch, the logged-in user and the login form's
 * flags.
 */
public class Consts {
    public static boolean DEBUG = false;
    /**
     * CUR_UID and CUR_USERNAME go into every page's public params; the token sent with them is ""
     * while CUR_USERNAME is empty.
     */
    public static String CUR_UID = "";
    public static String CUR_USERNAME = "";
    public static String LOGIN_USERNAME = "";
    public static int LOGIN_USEID = 0;
    public static boolean IS_REMEMBER_PASSWORD = false;
    public static boolean IS_THIRD_PART = false;
    /**
     * Broadcast action for a third-party login; extras "username" and "token". Only senders that
     * hold the app's signature permission, its package name + ".permission.DO_THIRD_LOGIN", reach
     * the login dialog.
     */
    public static final String DO_THIRD_LOGIN = "com.ch.sys.sdk.DO_THIRD_LOGIN";
}
