package com.ch.sys.sdk.bean;

/**
 * The server's answer to an order: the pay page, or the real-name page when IDStatus is 1.
 */
public class PayFKBean {
    private String orderID;
    private String url;
    private String bindUrl;
    private int IDStatus;
    private boolean flag;

    public PayFKBean(String orderID, String url, String bindUrl, int IDStatus, boolean flag) {
        this.orderID = orderID;
        this.url = url;
        this.bindUrl = bindUrl;
        this.IDStatus = IDStatus;
        this.flag = flag;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getUrl() {
        return url;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public int getIdStatus() {
        return IDStatus;
    }
}
