/*
 * Data holder for the ad shown after login, filled through its setters. ADPopwindowDialog shows
 * its title icon, title and subtitle, and opens its url when one of them is clicked.
 */
package com.ch.sys.sdk.bean;

/**
 * The ad shown after login.
 */
public class AdPopBean {
    private String id;
    private String title;
    /**
     * Opened in the SDK web page with the public params and sign added.
     */
    private String url;
    private String titleIcon;
    private String subTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
