package com.lorbevik.applock.entity;

import java.util.List;

/** A titled group of apps in the message locker's settings. */
public class GroupAppInfo {
    private String title;
    private List<AppInfo> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AppInfo> getList() {
        return list;
    }

    public void setList(List<AppInfo> list) {
        this.list = list;
    }
}
