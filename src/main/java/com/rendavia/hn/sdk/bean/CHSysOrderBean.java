package com.rendavia.hn.sdk.bean;

/**
 * 订单: the order the HNMG server gives a payment.
 */
public class CHSysOrderBean {
    private String order;
    private String extension;
    private String proudctId;
    private String others;
    private int IDStatus;
    private String bindUrl;
    private String flag;
    private String checkY;

    /**
     * Only the order, the extension and the product id are set at construction. The other strings
     * stay null and IDStatus stays 0 until set.
     */
    public CHSysOrderBean(String order, String extension, String proudctId) {
        this.order = order;
        this.extension = extension;
        this.proudctId = proudctId;
    }

    public String getOrder() {
        return order;
    }

    public String getExtension() {
        return extension;
    }

    public String getProudctId() {
        return proudctId;
    }

    /** The web pay page with its "ext" order id, or null for a plain order. */
    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    /** 1 when the player must pass real-name verification first, at getBindUrl(). */
    public int getIDStatus() {
        return IDStatus;
    }

    public void setIDStatus(int IDStatus) {
        this.IDStatus = IDStatus;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCheckY() {
        return checkY;
    }

    public void setCheckY(String checkY) {
        this.checkY = checkY;
    }
}
