package com.calroro.ubuntu.model;

/**
 * What is needed to open a desktop or start menu entry: an app (package and activity), a link
 * (url), or a tile of This PC (name and image).
 */
public class AppLaunchInfo {
    public String userId;
    public String label;
    public boolean isApp;
    public String pkg;
    public String activityInfoName;
    public boolean isHidden;
    public boolean isLocked;
    public boolean isCurrentUser = true;
    public String url;
    public String time;
    public String name;
    public int imageid;

    public AppLaunchInfo(String userId, String label, boolean isApp, String pkg, String activityInfoName, boolean isHidden, boolean isLocked, boolean isCurrentUser) {
        this.userId = userId;
        this.label = label;
        this.isApp = isApp;
        this.pkg = pkg;
        this.activityInfoName = activityInfoName;
        this.isHidden = isHidden;
        this.isLocked = isLocked;
        this.isCurrentUser = isCurrentUser;
    }

    public AppLaunchInfo(String userId, String label, boolean isApp, String pkg, String url, String time, boolean isCurrentUser) {
        this.userId = userId;
        this.label = label;
        this.isApp = isApp;
        this.pkg = pkg;
        this.url = url;
        this.time = time;
        this.isCurrentUser = isCurrentUser;
    }

    public AppLaunchInfo(String name, int imageid, String pkg) {
        this.name = name;
        this.imageid = imageid;
        this.pkg = pkg;
    }
}
