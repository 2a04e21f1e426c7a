package com.rendavia.hn.sdk.constants;

/**
 * Paths of the HNMG report server.
 */
public class UrlConstants {
    /** 角色流程上报 */
    public static final String LEVELFLOW_LOG_CID = "api/levelFlowLog";
}
