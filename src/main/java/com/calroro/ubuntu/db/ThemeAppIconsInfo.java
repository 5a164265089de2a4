/*
 * ActiveAndroid model for ThemeAppIconsTable: a label, the theme package and resource-id name tied
 * to it, and a type string.
 */
package com.calroro.ubuntu.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ThemeAppIconsTable")
public class ThemeAppIconsInfo extends Model {
    @Column(name = "themePkg")
    public String themePkg;
    @Column(name = "themResIdName")
    public String themResIdName;
    @Column(name = "label")
    public String label;

    @Column(name = "type")
    public String type;

    public ThemeAppIconsInfo() {
        super();
    }

    /**
     * Only sets fields; the caller must call save.
     */
    public void setThemeAppIconsInfo(String themePkg, String themResIdName, String label, String type) {
        this.themePkg = themePkg;
        this.themResIdName = themResIdName;
        this.label = label;
        this.type = type;
    }
}
