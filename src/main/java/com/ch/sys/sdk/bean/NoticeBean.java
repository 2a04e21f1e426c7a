/*
 * Holds one notice's id, navigation id and time as strings.
 */
package com.ch.sys.sdk.bean;

/**
 * 通知公告
 */
public class NoticeBean {
    public String id;
    public String navId;
    public String time;
}
