/*
 * A plain mutable row for the scan result list: an icon as an int, a title and a text, each set
 * and read through plain accessors.
 */
package com.ixvidex.security.entity;

/**
 * One row of the safe scan result: icon, title and text.
 */
public class ScanResultInfoBean {
    private int icon;
    private String title;
    private String content;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
