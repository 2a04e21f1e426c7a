/*
 * A plain data holder filled by the game and read by JzUnionSDK.pay. pay sends price, order id,
 * product name, role id, server id and ext to the union server, replacing null strings with "". It
 * then stores the server's reply in serverPayData before the plug-in sees the object. Strings
 * start as null and price starts at 0.
 */
package com.elbeto.sdk.union.api;

/**
 * 支付信息: what the game pays for; serverPayData is the union server's order for the channel
 * (JSON with amount, buyNum, coinNum, cpOrder and attach).
 */
public class PayInfo {
    /**
     * Sent to the union server as its decimal string.
     */
    private int price;
    /**
     * The game's own order id, sent as cp_order_id; it is separate from the union order id that
     * JzUnionSDK keeps from the reply.
     */
    private String orderId;
    private String productName;
    private String productId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Sent unchanged as ext, or as "" when null.
     */
    private String ext;
    private String roleLevelExt;
    /**
     * Null until JzUnionSDK.pay sets it to the serialized data object of a successful reply, just
     * before the plug-in's pay is called.
     */
    private String serverPayData;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setRoleLevelExt(String roleLevelExt) {
        this.roleLevelExt = roleLevelExt;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    /**
     * Overwritten on each JzUnionSDK.pay call that gets a valid order, so reusing a PayInfo
     * replaces the earlier order.
     */
    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }
}
