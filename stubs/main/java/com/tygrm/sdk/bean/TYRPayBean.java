/*
 * Holds the constructor's money, pay id and message unchanged.
 */
package com.tygrm.sdk.bean;

/**
 * Plain stand-in (channel SDK): the result of a payment.
 */
public class TYRPayBean {
    private final double money;
    private final String payID;
    private final String msg;

    public TYRPayBean(double money, String payID, String msg) {
        this.money = money;
        this.payID = payID;
        this.msg = msg;
    }

    public double getMoney() {
        return money;
    }

    public String getPayID() {
        return payID;
    }

    public String getMsg() {
        return msg;
    }
}
