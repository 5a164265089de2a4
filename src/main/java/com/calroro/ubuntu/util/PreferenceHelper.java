package com.calroro.ubuntu.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The file explorer's settings, kept in the default shared preferences.
 */
public class PreferenceHelper {
    private final SharedPreferences prefs;

    public PreferenceHelper(Activity context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The folder the explorer starts in: external storage.
     */
    public File getStartDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Whether going back puts the folder just left in focus.
     */
    public boolean focusOnParent() {
        return prefs.getBoolean("focusOnParent", true);
    }

    /**
     * Whether the user has accepted the licence agreement. Nothing in the launcher grants it.
     */
    public boolean isEulaAccepted() {
        return prefs.getBoolean("eula_accepted", false);
    }
}
