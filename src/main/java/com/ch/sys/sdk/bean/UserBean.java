/*
 * Mutable holder for the logged-in user, filled through setters from the login reply. It carries
 * the session token and both a string uid and a numeric userID, plus profile fields such as mobile
 * and email.
 */
package com.ch.sys.sdk.bean;

/**
 * The logged-in user, as the login reply gives it.
 */
public class UserBean {
    private String userName;
    private String token;
    /**
     * A separate string field from the int userID; neither value is derived from the other here.
     */
    private String uid;
    private int userID;
    private String nickname;
    private String email;
    /**
     * Both times are kept as the strings the reply gives; nothing here parses them.
     */
    private String activeTime;
    private String createdTime;
    private String mobile;
    private String password;
    private int type;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The token pairs with the user name, the same pairing UtilTools uses to save tokens per name.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** 0 login, 1 token login, 2 new account. */
    public void setType(int type) {
        this.type = type;
    }
}
