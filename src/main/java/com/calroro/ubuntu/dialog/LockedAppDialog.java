package com.calroro.ubuntu.dialog;

import android.app.Activity;

import com.calroro.ubuntu.model.AppInfo;
import com.calroro.ubuntu.model.AppLaunchInfo;

import app.listener.ItemClickListener;

/**
 * TODO DESKTOP
 */
public class LockedAppDialog {

    public LockedAppDialog(Activity activity, AppInfo appInfo, int position, String actionType, ItemClickListener listener) {
    }

    public LockedAppDialog(Activity activity, AppLaunchInfo appLaunchInfo, int position, String actionType) {
    }

    public void showDialog() {
    }
}
