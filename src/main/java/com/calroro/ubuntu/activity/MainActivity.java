package com.calroro.ubuntu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;

import com.calroro.ubuntu.db.ThemeAppIconsInfo;
import com.calroro.ubuntu.model.AppInfo;
import com.calroro.ubuntu.model.AppLaunchInfo;
import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.ArrayList;
import java.util.List;

import app.desktop.DesktopItem;
import app.listener.ItemClickListener;
import app.weather.WeatherWidget;
import desktop.CustomViews.DesktopView;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The home screen: the desktop, the taskbar, the start menu and the file explorer.
 */
public class MainActivity extends Activity implements EasyPermissions.PermissionCallbacks {
    public static final String[] STORAGE_PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * There is no purchase in this launcher, so ads are never removed.
     */
    public static boolean isAdRemoved = false;

    public DesktopView desktopView;
    public List<ThemeAppIconsInfo> themeAppIcons = new ArrayList<>();
    public String appToBeDeletedPkg;
    public String[] colors;
    public WeatherWidget weatherWidget;
    public View folder_opened;
    public View grid_layout;
    public View fragment_layout;
    public int count;
    public SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        count = prefs.getInt("adCount", 0);
        colors = getResources().getStringArray(R.array.colors);
        grid_layout = findViewById(R.id.grid_layout);
        fragment_layout = findViewById(R.id.fragment_layout);
        folder_opened = findViewById(R.id.folder_opened);
        desktopView = findViewById(R.id.desktopView);
        initDesktop();
        initWidgets();
        initStartMenuAndTaskbar();
        initFileExplorer();
        initThemes(getIntent());
        editor.putBoolean("isAppLoadingFirstTime", false).apply();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initThemes(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        desktopResult(requestCode, resultCode, data);
        widgetResult(requestCode, resultCode, data);
        startMenuResult(requestCode, resultCode, data);
        themeResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        permissionGranted(requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    // ---- desktop and folders (DESKTOP) ----

    private void initDesktop() {
        // TODO DESKTOP
    }

    private void desktopResult(int requestCode, int resultCode, Intent data) {
        // TODO DESKTOP
    }

    public void showLauncherSettingsMenu() {
        // TODO DESKTOP
    }

    public void onItemClickListener(AppLaunchInfo appLaunchInfo, String time) {
        // TODO DESKTOP
    }

    public void uninstallApp(String pkg, ItemClickListener listener) {
        // TODO DESKTOP
    }

    public void addShortcut(DesktopItem item) {
        // TODO DESKTOP
    }

    // ---- widgets and weather (WIDGETS) ----

    private void initWidgets() {
        // TODO WIDGETS
    }

    private void widgetResult(int requestCode, int resultCode, Intent data) {
        // TODO WIDGETS
    }

    public void selectWidget() {
        // TODO WIDGETS
    }

    public GradientDrawable createWidgetBg(String color) {
        return new GradientDrawable(); // TODO WIDGETS
    }

    public void getLocationPermission(boolean isRefresh) {
        // TODO WIDGETS
    }

    // ---- start menu and taskbar (START) ----

    private void initStartMenuAndTaskbar() {
        // TODO START
    }

    private void startMenuResult(int requestCode, int resultCode, Intent data) {
        // TODO START
    }

    public void showMenu() {
        // TODO START
    }

    public void listClickListener(int position) {
        // TODO START
    }

    public void listLongClickShowPopup(AppInfo appInfo, int option, int position) {
        // TODO START
    }

    public void changeAppPopupClickListener(AppInfo appInfo, int option, boolean isTaskBar) {
        // TODO START
    }

    // ---- file explorer (FILES) ----

    private void initFileExplorer() {
        // TODO FILES
    }

    /**
     * Shows the file explorer with its "name" ("Home", "Trash" or a folder's label) and "path".
     */
    public void openFileExplorer(String name, String path) {
        // TODO FILES
    }

    public void changeRecycleBinIcon() {
        // TODO FILES
    }

    public void setFlags() {
        // TODO FILES
    }

    public void removeFragment() {
        // TODO FILES
    }

    // ---- themes, colours, wallpapers, ads (THEMES) ----

    private void initThemes(Intent intent) {
        // TODO THEMES
    }

    private void themeResult(int requestCode, int resultCode, Intent data) {
        // TODO THEMES
    }

    private void permissionGranted(int requestCode) {
        // TODO THEMES (gallery 40, camera) and WIDGETS (location)
    }

    public void getCameraPermission(boolean isGranted) {
        // TODO THEMES
    }

    public void requestNewInterstitial(boolean show) {
        // TODO THEMES
    }

    public void checkAndShowAd() {
        // TODO THEMES
    }
}
