package com.rendavia.hn.sdk.verify;

/**
 * Pay route switch: "0" lets each order's flag and check value choose the second order request.
 */
public class ChSysVerify {
    /**
     * Public and mutable, so any code can switch the route at run time.
     */
    public static String flag = "0";
}
