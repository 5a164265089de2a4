/*
 * Static helpers shared by the launcher: screen measures, the keyboard, picking pictures, the
 * start menu's long-press popup, stored weather, ad requests and support for the file explorer.
 * The file helpers share the static pair fileToPaste and pasteMode, which are set through
 * setPasteSrcFile and read back through getPasteMode and getFileToPaste. The SD card helpers all
 * build on getExternalStorageDirectories. On a device with no removable volume that list is empty,
 * so canPasteORDelete returns true and getDocumentFileIfAllowedToWrite returns null.
 */
package com.calroro.ubuntu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.calroro.ubuntu.activity.FileExplorerFragment;
import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.adapter.LongClickAppAdapter;
import com.calroro.ubuntu.adapter.ShortcutAdapter;
import com.calroro.ubuntu.callback.AdRequestCallback;
import com.calroro.ubuntu.callback.ResultCallback;
import com.calroro.ubuntu.helper.UserProfile;
import com.calroro.ubuntu.model.AppInfo;
import com.calroro.ubuntu.model.WeatherInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kundan.themes.ubuntu.launcher.R;

import org.apache.commons.io.FileUtils;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers shared by the launcher's screens.
 */
public class AppUtils {

    // ---- screen and permissions ----

    public static float convertDpToPixel(int dp, Context context) {
        // Multiplies by the display density: 16 dp at density 2.0 gives 32.0 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The screen's height when isHeight, else its width, in pixels.
     */
    public static int getHeightOrWidth(Context context, boolean isHeight) {
        return isHeight ? context.getResources().getDisplayMetrics().heightPixels
                : context.getResources().getDisplayMetrics().widthPixels;
    }

    // ---- apps, start menu, user settings ----

    public static boolean hasPermissions(Context context, String... permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    /**
     * Picks a picture; the result comes back as request 200.
     */
    public static void openGallery(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 200);
    }

    public static void hideEditTextSoftKeyboard(Activity activity, EditText editText) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Empties apps and returns its items sorted by label, ignoring case: callers add them back.
     */
    public static ArrayList<AppInfo> sortAppsAlphabetically(ArrayList<AppInfo> apps, boolean isSearch) {
        // The sort works on a copy because apps is cleared next. Until the caller refills apps,
        // the returned list is the only place the items remain.
        ArrayList<AppInfo> sorted = new ArrayList<>(apps);
        apps.clear();
        Collections.sort(sorted, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // compareToIgnoreCase puts "apple" before "Banana", where a plain compare would
                // put the capital letter first.
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        return sorted;
    }

    /**
     * A content uri of a new picture file for the camera to write (EXTRA_OUTPUT).
     */
    public static Uri CameraRequest(Activity activity) {
        // The timestamp in the name gives each capture its own file in the app's external pictures
        // folder.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority, package name plus ".fileprovider", must match a FileProvider the app
        // declares, or getUriForFile throws. The content uri lets the camera app write a file it
        // could not reach by path.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    public static void lockOrientation(Activity activity) {
        // SCREEN_ORIENTATION_LOCKED keeps whatever orientation the screen has at this moment.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * The file path of a picture uri. A uri without one (the camera's file, a cloud picture) is
     * copied into the app's files and that copy's path is returned; null if it cannot be read.
     */
    public static String getPathFromUri(Activity activity, Uri uri) {
        // A file uri already carries its path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // A provider without a DATA column gives index -1 or a null string. Either way path stays
        // null, which leads to the copy below.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column != -1 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        if (path == null) {
            // The timestamp keeps each copy from overwriting an earlier picture.
            File copy = new File(activity.getFilesDir(), "user_pic_" + System.currentTimeMillis() + ".jpg");
            try {
                // A uri that cannot be opened throws here; the error is printed and null is
                // returned.
                FileUtils.copyInputStreamToFile(activity.getContentResolver().openInputStream(uri), copy);
                path = copy.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    public static Drawable getShortcutIcon(Activity activity, LauncherApps launcherApps, ShortcutInfo shortcutInfo) {
        // Without the launcher service there is no icon, and callers get null.
        if (launcherApps == null) {
            return null;
        }
        // Asks for the icon at the screen's dpi.
        return launcherApps.getShortcutIconDrawable(shortcutInfo, activity.getResources().getDisplayMetrics().densityDpi);
    }

    public static void startShortcut(LauncherApps launcherApps, ShortcutInfo shortcutInfo) {
        // Null source bounds and null options start the shortcut with default behavior.
        launcherApps.startShortcut(shortcutInfo, null, null);
    }

    /**
     * The long-press popup of a start-menu app: LongClickAppAdapter's options, then the app's
     * shortcuts (only the default launcher may read them). A null profile is the current user.
     */
    public static void showPopup(Activity activity, AppInfo appInfo, int position, View anchor, UserProfile userProfile) {
        RecyclerView recyclerView = (RecyclerView) activity.getLayoutInflater().inflate(R.layout.more_popup, null);
        PopupWindow popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Starts as an empty list, so ShortcutAdapter always gets a list, even below Android 7.1
        // or without host permission.
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && launcherApps.hasShortcutHostPermission()) {
            LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
            // Queries dynamic, manifest and pinned shortcuts; setPackage limits them to this one
            // app.
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            query.setPackage(appInfo.pkg);
            // null while the profile is locked or not running
            List<ShortcutInfo> found = launcherApps.getShortcuts(query, userProfile != null ? userProfile.getUserHandle() : Process.myUserHandle());
            if (found != null) {
                shortcuts = found;
            }
        }
        // ConcatAdapter shows the option rows first, then one row per shortcut, in a single list.
        recyclerView.setAdapter(new ConcatAdapter(new LongClickAppAdapter(activity, appInfo, position, popupWindow),
                new ShortcutAdapter(activity, shortcuts, popupWindow)));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Drops down under anchor. The focusable flag passed to the constructor lets the popup
        // take touches and keys.
        popupWindow.showAsDropDown(anchor);
    }

    // ---- weather ----

    /**
     * The weather MainActivity last fetched and stored, or null when none was.
     */
    public static WeatherInfo RetriveWeatherInfo(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // weather_icon marks a stored reading; without it null is returned, even if other keys
        // exist. With it, a missing temperature comes back as null, and a missing location or
        // condition as an empty string.
        if (prefs.getString("weather_icon", null) == null)
            return null;
        return new WeatherInfo(prefs.getString("weather_temp", null), prefs.getString("weather_location", ""),
                prefs.getString("weather_condition", ""), prefs.getString("weather_icon", null));
    }

    // ---- ads ----

    /**
     * No consent form is served here, so the request is built at once and handed back.
     */
    public static void updateConsentForm(Activity activity, AdRequestCallback callback) {
        // The callback runs synchronously, before this method returns.
        callback.onSuccess(new AdRequest.Builder().build());
    }

    public static void loadBanner(AdView adView, AdRequest adRequest, Activity activity) {
        adView.loadAd(adRequest);
    }

    // ---- files ----

    /**
     * Request code of the SD card folder grant; MainActivity keeps the granted tree.
     */
    public static final int SD_CARD_PERMISSION = 43;
    /**
     * Holds one pending file at a time, and each cut or copy replaces the previous one. Being
     * static, it lasts as long as the process and is shared by every screen.
     */
    private static File fileToPaste;
    /**
     * Stays 0, which means copy, until setPasteSrcFile sets it.
     */
    private static int pasteMode;

    public static boolean isPicture(File file) {
        // Decided by file extension alone: an unknown extension gives "" and so returns false.
        return getMimeType(file).startsWith("image/");
    }

    public static boolean isVideo(Activity activity, File file) {
        return getMimeType(file).startsWith("video/");
    }

    private static String getMimeType(File file) {
        String name = file.getName();
        // The extension is lowercased, so "photo.JPG" looks up "jpg". With no dot, lastIndexOf
        // gives -1 and the whole name is looked up, so "README" is looked up as "readme".
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type == null ? "" : type;
    }

    /**
     * mode 0 copies the file on paste, 1 moves it.
     */
    public static void setPasteSrcFile(File file, int mode) {
        fileToPaste = file;
        pasteMode = mode;
    }

    public static int getPasteMode() {
        return pasteMode;
    }

    public static File getFileToPaste() {
        return fileToPaste;
    }

    /**
     * Asks for a folder path and lists that folder in the explorer.
     */
    public static void gotoPath(String currentPath, final FileExplorerFragment fragment, final ResultCallback callback) {
        final Activity activity = fragment.getActivity();
        View layout = activity.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText et_path = layout.findViewById(R.id.et_userName);
        et_path.setText(currentPath);
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle("Go to").setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File dir = new File(et_path.getText().toString().trim());
                        // A folder the app cannot read is treated the same as one that does not
                        // exist.
                        if (dir.isDirectory() && !isProtected(dir)) {
                            View view = fragment.getView();
                            // Hides the two panels and shows the list, so the folder's contents
                            // are what stays on screen.
                            view.findViewById(R.id.this_pc).setVisibility(View.GONE);
                            view.findViewById(R.id.gv_more_apps).setVisibility(View.GONE);
                            view.findViewById(R.id.listView_linear_layout).setVisibility(View.VISIBLE);
                            // listContents gets the folder before currentDir is updated; onSuccess
                            // then receives the absolute path.
                            fragment.listContents(dir);
                            fragment.currentDir = dir;
                            callback.onSuccess(dir.getAbsolutePath());
                        } else {
                            Toast.makeText(activity, "Folder not found", Toast.LENGTH_LONG).show();
                            callback.onCancel();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                }).create();
        // Runs on every dismissal, by button or not, and the cast needs the fragment's activity to
        // be MainActivity. Closing the dialog without pressing a button reaches neither callback
        // method.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) activity).setFlags();
            }
        });
        dialog.show();
    }

    /**
     * The hidden folder deleted files are moved to, made when missing.
     */
    public static File getHiddenRecycleBin() {
        // The leading dot marks the folder as hidden in Unix-style listings; it sits at the top of
        // external storage.
        File bin = new File(Environment.getExternalStorageDirectory(), ".Recycle Bin");
        if (!bin.exists()) {
            bin.mkdirs();
        }
        return bin;
    }

    /**
     * A drive's top folder: external storage, an SD card under /storage, or the file system root.
     */
    public static boolean isRoot(File file) {
        // Short-circuits, so a path with no parent returns before getParent() is read.
        // "/storage/ABCD-1234" has the parent "/storage" and so counts as a root, as does the
        // storage directory itself.
        return file.getParentFile() == null || file.equals(Environment.getExternalStorageDirectory())
                || file.getParent().equals("/storage");
    }

    public static boolean isProtected(File file) {
        // Any file or folder the app cannot read counts as protected, and gotoPath refuses it.
        return !file.canRead();
    }

    public static boolean externalMemoryAvailable(Activity activity) {
        // True only when at least one removable volume reports an app folder.
        return getExternalStorageDirectories(activity).length > 0;
    }

    /**
     * Files on a removable SD card can only be written through its granted folder tree.
     */
    public static boolean canPasteORDelete(Activity activity, File file) {
        for (String root : getExternalStorageDirectories(activity)) {
            // A plain prefix test on the path: everything under any removable volume is refused.
            if (file.getAbsolutePath().startsWith(root)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The root folders of the removable SD cards.
     */
    public static String[] getExternalStorageDirectories(Activity activity) {
        ArrayList<String> dirs = new ArrayList<>();
        // getExternalFilesDirs has one entry per volume, and the entry is null for a volume that
        // is unavailable. Non-removable volumes are skipped.
        for (File dir : activity.getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                // Cuts the app's own path off the volume path, so
                // "/storage/ABCD-1234/Android/data/pkg/files" gives "/storage/ABCD-1234".
                dirs.add(dir.getAbsolutePath().split("/Android")[0]);
            }
        }
        return dirs.toArray(new String[0]);
    }

    /**
     * The document of a folder on the first SD card, through the tree the user granted, or null.
     */
    public static DocumentFile getDocumentFileIfAllowedToWrite(File file, Activity activity) {
        // sdCardUri is the granted tree. Without it, or for a file outside the first card, null is
        // returned.
        String uri = PreferenceManager.getDefaultSharedPreferences(activity).getString("sdCardUri", null);
        String[] roots = getExternalStorageDirectories(activity);
        if (uri == null || roots.length == 0 || !file.getAbsolutePath().startsWith(roots[0])) {
            return null;
        }
        DocumentFile doc = DocumentFile.fromTreeUri(activity, Uri.parse(uri));
        // Walks the tree one name at a time from the card's root. For "/storage/X/DCIM/Camera" the
        // parts are "", "DCIM" and "Camera", and the empty part is skipped.
        for (String part : file.getAbsolutePath().substring(roots[0].length()).split("/")) {
            if (doc != null && !part.isEmpty()) {
                // findFile gives null for a name that is missing, and the null check keeps doc
                // null for the rest of the walk.
                doc = doc.findFile(part);
            }
        }
        return doc;
    }

    public static boolean mkDir(Activity activity, String parent, CharSequence name) {
        // mkdir creates only the last folder and returns false if it already exists or its parent
        // is missing.
        return new File(parent, name.toString()).mkdir();
    }

    public static void scanFolder(Activity activity, File file) {
        // With null mime types and a null callback, the scanner works out the types itself and
        // reports nothing when it finishes.
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static File getVideosFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
    }

    public static File getDocumentsFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOCUMENTS);
    }

    public static File getPicturesFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
    }

    public static File getMusicFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
    }

    public static File getDownloadsFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
    }

    public static boolean isOnline(Activity activity, boolean showToast) {
        // getActiveNetworkInfo is null when no network is active, and that counts as offline.
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        if (!online && showToast) {
            Toast.makeText(activity, "Internet is unavailable", Toast.LENGTH_LONG).show();
        }
        return online;
    }

    /**
     * Asks the user to pick the SD card's root folder (result SD_CARD_PERMISSION).
     */
    public static void getSDCardPermission(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), SD_CARD_PERMISSION);
    }
}
