/*
 * Mutable holder for one payment request. It carries the product, its price, and the server and
 * role paying, plus the order id and extension set once the server gives an order. It implements
 * Serializable so it can go through CHSharedPreferencess, which accepts only Serializable objects.
 */
package com.rendavia.hn.sdk.bean;

import java.io.Serializable;

/**
 * 支付参数: what the game pays for, and the order the server gives it.
 */
public class CHPayParamsBean implements Serializable {
    /**
     * Fixed so that a copy saved earlier still reads back after compatible class changes; changing
     * it makes stored copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String orderID;
    private String extension;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The primitive fields default to 0 when never set, so an unset price or role level looks the
     * same as zero.
     */
    private int price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }
}
