/*
 * Holds one terms list row: a title for display, a url, and a type set from outside that has no
 * getter.
 */
package com.brivania.privacy.bean;

/**
 * 协议列表的一行：type "1" 为协议链接，"2" 为停止授权。
 */
public class FYPRTitleInfo {

    private String title;
    private String url;
    private String type;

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

    public void setType(String type) {
        this.type = type;
    }
}
