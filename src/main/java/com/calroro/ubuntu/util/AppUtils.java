package com.calroro.ubuntu.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.documentfile.provider.DocumentFile;

import com.calroro.ubuntu.activity.FileExplorerFragment;
import com.calroro.ubuntu.callback.AdRequestCallback;
import com.calroro.ubuntu.callback.ResultCallback;
import com.calroro.ubuntu.helper.UserProfile;
import com.calroro.ubuntu.model.AppInfo;
import com.calroro.ubuntu.model.WeatherInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Helpers shared by the launcher's screens.
 */
public class AppUtils {

    // ---- screen and permissions (lead) ----

    public static float convertDpToPixel(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The screen's height when isHeight, else its width, in pixels.
     */
    public static int getHeightOrWidth(Context context, boolean isHeight) {
        return isHeight ? context.getResources().getDisplayMetrics().heightPixels
                : context.getResources().getDisplayMetrics().widthPixels;
    }

    // ---- apps, start menu, user settings (START) ----

    public static boolean hasPermissions(Context context, String... permissions) {
        return false; // TODO START
    }

    public static void openGallery(Activity activity) {
        // TODO START
    }

    public static void hideEditTextSoftKeyboard(Activity activity, EditText editText) {
        // TODO START
    }

    public static void hideKeyboard(Activity activity) {
        // TODO START
    }

    public static ArrayList<AppInfo> sortAppsAlphabetically(ArrayList<AppInfo> apps, boolean isSearch) {
        return new ArrayList<>(); // TODO START
    }

    public static Uri CameraRequest(Activity activity) {
        return null; // TODO START
    }

    public static void lockOrientation(Activity activity) {
        // TODO START
    }

    public static String getPathFromUri(Activity activity, Uri uri) {
        return null; // TODO START
    }

    public static Drawable getShortcutIcon(Activity activity, LauncherApps launcherApps, ShortcutInfo shortcutInfo) {
        return null; // TODO START
    }

    public static void startShortcut(LauncherApps launcherApps, ShortcutInfo shortcutInfo) {
        // TODO START
    }

    public static void showPopup(Activity activity, AppInfo appInfo, int position, View anchor, UserProfile userProfile) {
        // TODO START
    }

    // ---- weather (WIDGETS) ----

    public static WeatherInfo RetriveWeatherInfo(Context context) {
        return null; // TODO WIDGETS
    }

    // ---- ads (THEMES) ----

    public static void updateConsentForm(Activity activity, AdRequestCallback callback) {
        // TODO THEMES
    }

    public static void loadBanner(AdView adView, AdRequest adRequest, Activity activity) {
        // TODO THEMES
    }

    // ---- files (FILES) ----

    public static boolean isPicture(File file) {
        return false; // TODO FILES
    }

    public static boolean isVideo(Activity activity, File file) {
        return false; // TODO FILES
    }

    public static void setPasteSrcFile(File file, int mode) {
        // TODO FILES
    }

    public static int getPasteMode() {
        return 0; // TODO FILES
    }

    public static File getFileToPaste() {
        return null; // TODO FILES
    }

    public static void gotoPath(String currentPath, FileExplorerFragment fragment, ResultCallback callback) {
        // TODO FILES
    }

    public static File getHiddenRecycleBin() {
        return null; // TODO FILES
    }

    public static boolean isRoot(File file) {
        return false; // TODO FILES
    }

    public static boolean isProtected(File file) {
        return false; // TODO FILES
    }

    public static boolean externalMemoryAvailable(Activity activity) {
        return false; // TODO FILES
    }

    public static boolean canPasteORDelete(Activity activity, File file) {
        return false; // TODO FILES
    }

    public static String[] getExternalStorageDirectories(Activity activity) {
        return new String[0]; // TODO FILES
    }

    public static DocumentFile getDocumentFileIfAllowedToWrite(File file, Activity activity) {
        return null; // TODO FILES
    }

    public static boolean mkDir(Activity activity, String parent, CharSequence name) {
        return false; // TODO FILES
    }

    public static void scanFolder(Activity activity, File file) {
        // TODO FILES
    }

    public static File getVideosFolder() {
        return null; // TODO FILES
    }

    public static File getDocumentsFolder() {
        return null; // TODO FILES
    }

    public static File getPicturesFolder() {
        return null; // TODO FILES
    }

    public static File getMusicFolder() {
        return null; // TODO FILES
    }

    public static File getDownloadsFolder() {
        return null; // TODO FILES
    }

    public static boolean isOnline(Activity activity, boolean showToast) {
        return false; // TODO FILES
    }

    public static void getSDCardPermission(Activity activity) {
        // TODO FILES
    }
}
