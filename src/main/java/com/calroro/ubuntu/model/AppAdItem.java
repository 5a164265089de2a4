package com.calroro.ubuntu.model;

/**
 * An app or theme offered in the market, the header slider or More Apps. Gson fills it from the
 * remote config's JSON.
 */
public class AppAdItem {
    public String name;
    public String pkg;
    public String image;
    public String type;

    public AppAdItem(String name, String pkg, String image, String type) {
        this.name = name;
        this.pkg = pkg;
        this.image = image;
        this.type = type;
    }
}
