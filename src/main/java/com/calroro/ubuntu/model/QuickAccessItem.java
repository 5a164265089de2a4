package com.calroro.ubuntu.model;

import android.graphics.drawable.Drawable;

/**
 * A row of the file explorer's quick access list, with its normal and selected icon.
 */
public class QuickAccessItem {
    public String name;
    public Drawable img;
    public Drawable selectedImg;

    public QuickAccessItem(String name, Drawable img, Drawable selectedImg) {
        this.name = name;
        this.img = img;
        this.selectedImg = selectedImg;
    }
}
