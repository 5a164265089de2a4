package com.calroro.ubuntu.dialog;

import android.content.Context;

import app.desktop.DesktopItem;

/**
 * TODO THEMES
 */
public class IconPickerDialog {

    public IconPickerDialog(Context context, DesktopItem item) {
    }

    public void showDialog() {
    }
}
