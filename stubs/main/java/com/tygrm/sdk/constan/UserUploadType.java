package com.tygrm.sdk.constan;

/**
 * Plain stand-in (channel SDK, a sign-in and billing service that can't be had here): the kinds
 * of role report.
 */
public enum UserUploadType {
    CREATE_ROLE, JOIN_SERVER, UPGRADE, EXIT, OTHER
}
