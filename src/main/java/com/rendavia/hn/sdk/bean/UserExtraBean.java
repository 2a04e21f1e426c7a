/*
 * Mutable holder for a player's role and server details. dataType is tagged with one of the TYPE_
 * constants to say which game event the data describes.
 */
package com.rendavia.hn.sdk.bean;

/**
 * 角色信息
 */

public class UserExtraBean {
	public static final int TYPE_SELECT_SERVER = 1;//选择服务器进入
	public static final int TYPE_CREATE_ROLE = 2;//创角色
	public static final int TYPE_ENTER_GAME = 3;//调用进入游戏接口
	public static final int TYPE_LEVEL_UP = 4;//角色升级调用
	public static final int TYPE_EXIT_GAME = 5;//退出游戏
	/**
	 * Shares the value 1 with TYPE_SELECT_SERVER, so the two cannot be told apart by dataType
	 * alone.
	 */
	public static final int TYPE_LEVEL_UP_REPORT = 1;//角色升级上报

	/**
	 * setDataType accepts any int without checking it against the TYPE_ constants. The value is 0
	 * until it is set.
	 */
	private int dataType;//参数定义类型
	private String roleName; //玩家角色名字.
    /**
     * Stored as an int, unlike the role identifiers, which are strings. It defaults to 0 when
     * never set.
     */
    private int    serverID;//游戏区服Id.
    private String gameName;//游戏名称
    private String serverName;//玩家游戏区服名称.
    private String roleID; //玩家角色ID
    private String roleLevel; //玩家角色等级
    private String roleVIP;//玩家vip等级
    private String roleGameName;
    /**
     * Any object is stored and returned as-is, with no copy and no type check.
     */
    private Object others;//备用扩展字段

    /**
     * Defaults to 0 when it is never set.
     */
    private int moneyNum; // 角色当前游戏币数
    private String mroleCTime;

    public int getDataType() {
        return dataType;
    }

    public String getGameName() {
        return gameName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public String getMroleCTime() {
        // A null value, whether never set or set to null, is replaced by a fixed default string.
        // Callers therefore never receive null from this getter.
        if(mroleCTime==null) {
            return "2017082118";
        }
        return mroleCTime;
    }

    public Object getOthers() {
        return others;
    }

    public String getRoleGameName() {
        return roleGameName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVIP() {
        return roleVIP;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setMroleCTime(String mroleCTime) {
        this.mroleCTime = mroleCTime;
    }

    public void setOthers(Object others) {
        this.others = others;
    }

    public void setRoleGameName(String roleGameName) {
        this.roleGameName = roleGameName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVIP(String roleVIP) {
        this.roleVIP = roleVIP;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
