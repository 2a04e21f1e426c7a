/*
 * Keeps the three constructor values unchanged; toString leaves out the token.
 */
package com.tygrm.sdk.bean;

/**
 * Plain stand-in (channel SDK): a channel login, its user id and token.
 */
public class TYRLoginBean {
    private final String sID;
    private final String token;
    private final String msg;

    public TYRLoginBean(String sID, String token, String msg) {
        this.sID = sID;
        this.token = token;
        this.msg = msg;
    }

    public String getsID() {
        return sID;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "TYRLoginBean{sID=" + sID + ", msg=" + msg + "}";
    }
}
