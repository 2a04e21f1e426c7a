package com.rendavia.hn.sdk.bean;

import org.json.JSONObject;

/**
 * The logged-in player, from the login result: JSON with "userid" and "token", or the account
 * name alone where the login gives no JSON.
 */
public class CHLoginBean {
    private String userID;
    private String suid;
    private String username;

    public CHLoginBean(String loginResult) {
        try {
            JSONObject json = new JSONObject(loginResult);
            // optString gives "" for a missing key. Text that is not a JSON object takes the catch
            // path: it becomes the user id, with an empty token.
            userID = json.optString("userid");
            suid = json.optString("token");
        } catch (Exception e) {
            userID = loginResult;
            suid = "";
        }
        // The username is always the user id.
        username = userID;
    }

    public String getUserID() {
        return userID;
    }

    /** The login's token. */
    public String getSuid() {
        return suid;
    }

    public String getUsername() {
        return username;
    }
}
