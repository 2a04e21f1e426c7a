package com.ch.sys.sdk.bean;

/**
 * The server's version answer: whether an update is offered, and the newest game version.
 */
public class VersionBean {
    /**
     * 0 when the reply lacks the key, as VersionSKTast reads it with optInt.
     */
    private int isUpdate;
    private String gameVersion;

    public VersionBean(int isUpdate, String gameVersion) {
        this.isUpdate = isUpdate;
        this.gameVersion = gameVersion;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public String getGameVersion() {
        return gameVersion;
    }
}
