/*
 * Carries the role the game reports and turns it into the params of the upload request. isEmpty
 * lets a caller reject a role that lacks its server id, role id, name or level before anything is
 * sent.
 */
package com.ch.sys.sdk.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's role, as the game reports it.
 */
public class RoleInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public RoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    /** True when a field the server needs is missing. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleLevel);
    }

    public Map<String, String> toParams() {
        Map<String, String> map = new HashMap<>();
        map.put("serverId", serverId);
        // serverName is optional and is sent as "" when null. The other fields go out as given, so
        // a null there reaches the map unless isEmpty was checked first.
        map.put("serverName", serverName == null ? "" : serverName);
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        return map;
    }
}
