/*
 * Static getters and setters for named keys in the default shared preferences, each reading the
 * preferences fresh on every call. The setters use apply, which updates the in-memory value at
 * once and writes it to disk in the background.
 */
package com.calroro.ubuntu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The launcher's settings, kept in the default shared preferences.
 */
public class LauncherPrefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The applied theme package, or null when none is applied.
     */
    public static String getPkgName(Context context) {
        return prefs(context).getString("pkgName", null);
    }

    public static void setPkgName(Context context, String pkgName) {
        prefs(context).edit().putString("pkgName", pkgName).apply();
    }

    public static boolean getIsAdEnabled(Context context) {
        // Ads stay enabled until something stores false.
        return prefs(context).getBoolean("isAdEnabled", true);
    }

    /**
     * The PIN that guards locked apps; empty while none is set.
     */
    public static String getAppPin(Context context) {
        return prefs(context).getString("app_pin", "");
    }

    public static void setAppPin(Context context, String pin) {
        prefs(context).edit().putString("app_pin", pin).apply();
    }

    public static String getUserPicPath(Context context) {
        // Null until a picture path is saved.
        return prefs(context).getString("user_pic_path", null);
    }

    public static void setUserPicPath(Context context, String path) {
        prefs(context).edit().putString("user_pic_path", path).apply();
    }

    public static String getUserName(Context context) {
        // Returns "User" until a name is saved.
        return prefs(context).getString("user_name", "User");
    }

    public static void setUserName(Context context, String name) {
        prefs(context).edit().putString("user_name", name).apply();
    }
}
