package com.calroro.ubuntu.dialog;

import android.content.Context;

/**
 * TODO WIDGETS
 */
public class LauncherWidgetsDialog {

    public LauncherWidgetsDialog(Context context) {
    }

    public void showDialog() {
    }
}
