/*
 * Holds the details of one payment the game asks for. report turns them into the field map of the
 * order request, and toString gives a short "product x money" label for logs or display.
 */
package com.ch.sys.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A payment the game asks for.
 */
public class PayInfoBean {
    private String money;
    private String cpOrderID;
    private String productName;
    private String serverId;
    private String roleId;
    private String roleName;
    private String ext;

    /**
     * @param money     金额（元）
     * @param cpOrderID 游戏订单号
     */
    public PayInfoBean(String money, String cpOrderID, String productName, String serverId, String roleId, String roleName, String ext) {
        this.money = money;
        this.cpOrderID = cpOrderID;
        this.productName = productName;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.ext = ext;
    }

    public String getMoney() {
        return money;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    /**
     * The order request's fields; body is the order's description.
     */
    public Map<String, String> report(String body) {
        // A HashMap accepts null values, so a field the game left null is still sent as a key,
        // with a null value.
        Map<String, String> map = new HashMap<>();
        map.put("money", money);
        map.put("cpOrderID", cpOrderID);
        map.put("productName", productName);
        map.put("serverId", serverId);
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("ext", ext);
        // body comes from the caller, not from this bean, so each order can carry its own
        // description.
        map.put("body", body);
        return map;
    }

    @Override
    public String toString() {
        // For example, productName "Gems" and money "6" give "Gems x 6".
        return productName + " x " + money;
    }
}
