package com.calroro.ubuntu.dialog;

import android.app.Activity;

/**
 * TODO THEMES
 */
public class AppErrorDialog {

    public AppErrorDialog(Activity context, String pkg, int drawableRes, String message, boolean isFinish) {
    }

    public void showDialog() {
    }
}
