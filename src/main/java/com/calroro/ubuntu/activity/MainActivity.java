/*
 * Runs the launcher's single home screen, joining the desktop view, system widgets, the weather
 * fetch, the start menu, the taskbar, the file explorer fragment, colours, wallpaper and ads.
 * onCreate wires these parts in a fixed order. Every result from a started activity goes through
 * onActivityResult to five handlers, each acting only on its own request codes. The start menu's
 * appsList and userManagerHashMap, filled by loadStartMenuApps, are shared by the grid adapter,
 * taskbar clicks and popups, so they are reloaded after any hidden, locked or taskbar change.
 * Preferences hold the first-start flag, colours, wallpaper, weather and the SD card grant.
 */
package com.calroro.ubuntu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calroro.ubuntu.adapter.AppGridAdapter;
import com.calroro.ubuntu.adapter.PopupAdapter;
import com.calroro.ubuntu.callback.AdRequestCallback;
import com.calroro.ubuntu.db.HiddenAppDao;
import com.calroro.ubuntu.db.HiddenAppInfo;
import com.calroro.ubuntu.db.LockedAppDao;
import com.calroro.ubuntu.db.LockedAppInfo;
import com.calroro.ubuntu.db.TaskBarAppDao;
import com.calroro.ubuntu.db.TaskBarAppInfo;
import com.calroro.ubuntu.db.ThemeAppIconsDao;
import com.calroro.ubuntu.db.ThemeAppIconsInfo;
import com.calroro.ubuntu.dialog.LockedAppDialog;
import com.calroro.ubuntu.helper.AppIconRequestHandler;
import com.calroro.ubuntu.helper.UserProfile;
import com.calroro.ubuntu.model.AppInfo;
import com.calroro.ubuntu.model.AppLaunchInfo;
import com.calroro.ubuntu.model.WeatherInfo;
import com.calroro.ubuntu.util.AppUtils;
import com.calroro.ubuntu.util.LauncherPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kundan.themes.ubuntu.launcher.R;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import app.data.DesktopItemRecord;
import app.desktop.DesktopItem;
import app.helpers.BitmapHelper;
import app.listener.ItemClickListener;
import app.weather.WeatherWidget;

import desktop.CustomViews.DesktopView;
import desktop.CustomViews.WidgetHostView;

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
    /**
     * Set by uninstallApp and read when request 32 returns, to check whether the package is still
     * installed.
     */
    public String appToBeDeletedPkg;
    /**
     * Palette from R.array.colors; applyColors hands an entry to createWidgetBg, which puts '#' in
     * front, so entries are bare hex digits.
     */
    public String[] colors;
    public WeatherWidget weatherWidget;
    /**
     * Taskbar button that opens the explorer or shows a minimised one again.
     */
    public View folder_opened;
    /**
     * The desktop area, hidden while the explorer is shown in fragment_layout.
     */
    public View grid_layout;
    public View fragment_layout;
    public int count;
    /**
     * One editor kept for the activity's life; each write through it here ends with apply(), so
     * writes are asynchronous.
     */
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
        // Order matters here. grid_layout must be found before initThemes sets its background, and
        // initStartMenuAndTaskbar loads apps, and with them the profile map, before it draws the
        // taskbar icons.
        initDesktop();
        initWidgets();
        initStartMenuAndTaskbar();
        initFileExplorer();
        initThemes(getIntent());
        // Restored so that a camera result (201) arriving in a recreated activity still knows
        // where the photo was written.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // Cleared only after initDesktop has read it, so the three starting desktop items are
        // stored on the first launch alone.
        editor.putBoolean("isAppLoadingFirstTime", false).apply();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent sees this one, not the one the launcher
        // started with.
        setIntent(intent);
        // A running launcher gets new intents instead of restarting, so a theme package sent in
        // "pkgeName" is loaded here.
        initThemes(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handler checks its own codes and ignores the rest, so all five run on every result.
        // A new request code must differ from 19, 20, 22, 24, 30 to 36, 200, 201 and
        // AppUtils.SD_CARD_PERMISSION.
        super.onActivityResult(requestCode, resultCode, data);
        desktopResult(requestCode, resultCode, data);
        widgetResult(requestCode, resultCode, data);
        startMenuResult(requestCode, resultCode, data);
        themeResult(requestCode, resultCode, data);
        fileResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only grants lead to action; a denial does nothing, and the user has to start the step
        // again.
        permissionGranted(requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    // ---- desktop and folders ----

    private ItemClickListener uninstallListener;

    private void initDesktop() {
        // The first start gets Home, Trash and the locked-apps folder.
        if (prefs.getBoolean("isAppLoadingFirstTime", true)) {
            // Each call inserts a new row, since these fresh items have no stored row to update.
            DesktopItemRecord.saveItem(new DesktopItem("Home", "Home", "home_white", null));
            DesktopItemRecord.saveItem(new DesktopItem("Trash", "Trash", "recycle_bin", null));
            // The locked-apps folder's label is the localized string; desktopResult compares
            // folder names with this same string to decide whether picked apps get locked.
            DesktopItemRecord.saveItem(new DesktopItem(getString(R.string.locked_apps), "Folder", "folder_icon", null));
        }
        // Widget views need initWidgets, so the desktop is filled once onCreate is done.
        desktopView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after onCreate returns, once the widget host exists.
                refreshDesktop();
            }
        });
    }

    /**
     * 30: the apps chosen in AppsListActivity join their folder (and are locked in the locked-apps
     * folder). 32: once the package is gone, its rows go and the uninstall listener hears (0,0).
     */
    private void desktopResult(int requestCode, int resultCode, Intent data) {
        // Request 30 brings the apps picked in AppsListActivity for one folder.
        if (requestCode == 30 && resultCode == RESULT_OK && data != null) {
            String folderName = data.getStringExtra("folderName");
            boolean isLockedApps = folderName.equals(getString(R.string.locked_apps));
            ArrayList<AppInfo> selectedApps = data.getParcelableArrayListExtra("selectedApps");
            for (AppInfo app : selectedApps) {
                // Apps put into the locked-apps folder are saved locked even if they were not
                // locked before.
                DesktopItem item = new DesktopItem(app.userId, app.label, "App", app.pkg, app.activityInfoName, false, isLockedApps || app.isLocked, 0, app.isCurrentUser);
                item.parentFolder = folderName;
                DesktopItemRecord.saveItem(item);
                // Only apps not yet locked get a row in the locked table, so an already locked app
                // is not added twice.
                if (isLockedApps && !app.isLocked)
                    new LockedAppDao().save(app.label, app.pkg, app.isCurrentUser);
            }
            // Shows the folder again with its new rows.
            desktopView.showFolder(folderName);
        } else if (requestCode == 32) {
            try {
                // Still found means the uninstall was cancelled or failed, and nothing changes.
                getPackageManager().getPackageInfo(appToBeDeletedPkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Removes every desktop and folder row with this package, whatever their profile;
                // the DAO calls below pass true where other calls pass isCurrentUser.
                new Delete().from(DesktopItemRecord.class).where("pkg = ?", appToBeDeletedPkg).execute();
                new HiddenAppDao().deleteItem(appToBeDeletedPkg, true);
                new LockedAppDao().deleteItem(appToBeDeletedPkg, true);
                new TaskBarAppDao().deleteItem(appToBeDeletedPkg, true);
                refreshDesktop();
                // uninstallListener was set by uninstallApp; the listener from the start menu
                // popup ignores both numbers.
                uninstallListener.onItemClick(0, 0);
                // The start menu and taskbar reload after the listener has run, so they show its
                // deletions.
                loadStartMenuApps();
                loadTaskbarApps();
            }
        }
    }

    /**
     * Reloads the desktop's items and widgets from the database and redraws it.
     */
    public void refreshDesktop() {
        desktopView.refresh();
    }

    public void showLauncherSettingsMenu() {
        // The launcher settings are offered through the desktop view's own context menu.
        desktopView.showDesktopContextMenu();
    }

    /**
     * Opens a desktop item: a folder path in the explorer, a link in the browser, a folder, Home or
     * Trash on the desktop, else the app (a locked one once its PIN is given).
     */
    public void onItemClickListener(AppLaunchInfo appLaunchInfo, String time) {
        // A url naming an existing directory is a folder shortcut (addShortcut copies its path
        // into url); a url that is not a directory is handled as a link.
        if (appLaunchInfo.url != null && new File(appLaunchInfo.url).isDirectory()) {
            openFileExplorer(appLaunchInfo.label, appLaunchInfo.url);
        } else if (appLaunchInfo.url != null) {
            try {
                // A link no app can open throws; the catch turns that, or any other failure, into
                // a toast.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLaunchInfo.url)));
            } catch (Exception e) {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        } else if (appLaunchInfo.pkg == null) {
            // Items without a package, such as Home, Trash and folders, are opened by their label
            // in the desktop view.
            desktopView.openItem(appLaunchInfo.label);
        } else if (appLaunchInfo.isLocked || new Select().from(LockedAppInfo.class)
                .where("Package = ? and isCurrentUser = ?", appLaunchInfo.pkg, appLaunchInfo.isCurrentUser).executeSingle() != null) {
            // -1 is the position argument; start menu launches pass their list index instead.
            new LockedAppDialog(this, appLaunchInfo, -1, "app_pin_desktop").showDialog();
        } else {
            launchApp(appLaunchInfo);
        }
    }

    /**
     * Starts the app without asking for a PIN (LauncherApps for another profile).
     */
    public void launchApp(AppLaunchInfo appLaunchInfo) {
        try {
            // Apps of another user profile cannot be started with a plain intent. LauncherApps
            // starts them for the UserHandle decoded from userId, and that path needs
            // activityInfoName.
            if (appLaunchInfo.isCurrentUser) {
                // Without an activity name the package's default launch intent is used;
                // getLaunchIntentForPackage can return null, and the failure of addFlags then ends
                // in the catch's toast.
                Intent intent = appLaunchInfo.activityInfoName == null ? getPackageManager().getLaunchIntentForPackage(appLaunchInfo.pkg)
                        : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(new ComponentName(appLaunchInfo.pkg, appLaunchInfo.activityInfoName));
                // NEW_TASK starts the app in its own task rather than on top of the launcher's.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                ((LauncherApps) getSystemService(LAUNCHER_APPS_SERVICE)).startMainActivity(
                        new ComponentName(appLaunchInfo.pkg, appLaunchInfo.activityInfoName), getUser(appLaunchInfo.userId), null, null);
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The profile of an app id that ends with the profile's serial number ("(none)://pkg/activity/10").
     */
    public UserHandle getUser(String userId) {
        // Takes the digits after the last '/', e.g. "10", which becomes serial 10 and then that
        // profile's UserHandle. A userId with no number there throws NumberFormatException, which
        // launchApp's catch turns into a toast.
        return ((UserManager) getSystemService(USER_SERVICE)).getUserForSerialNumber(Long.parseLong(userId.substring(userId.lastIndexOf('/') + 1)));
    }

    public void uninstallApp(String pkg, ItemClickListener listener) {
        // Both are kept in fields because the answer arrives later, in desktopResult as request
        // 32; a second uninstall started before then replaces them.
        appToBeDeletedPkg = pkg;
        uninstallListener = listener;
        startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)), 32);
    }

    public void addShortcut(DesktopItem item) {
        // The explorer's folder shortcut carries its path as pkg.
        if ("FileFolderIcon".equals(item.type) && item.url == null)
            item.url = item.pkg;
        // Saving sets item.mID, so the caller's object now refers to its stored row.
        DesktopItemRecord.saveItem(item);
        refreshDesktop();
    }

    // ---- widgets and weather ----

    private static final int WIDGET_HOST_ID = 1024;
    private static final String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;
    /**
     * The id allocated by selectWidget; widgetResult falls back on it when a result carries no
     * widget id.
     */
    private int pendingWidgetId = -1;

    private void initWidgets() {
        appWidgetManager = AppWidgetManager.getInstance(this);
        // Its views are WidgetHostViews, which hand a held move over to the desktop.
        appWidgetHost = new AppWidgetHost(this, WIDGET_HOST_ID) {
            @Override
            protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
                // createSystemWidgetView casts each created view to WidgetHostView, which holds
                // because this override builds every view.
                return new WidgetHostView(context);
            }
        };
        // Without this, hosted widgets receive no updates from their providers.
        appWidgetHost.startListening();
    }

    /**
     * Pick (33), bind (35) and configure (34) of a system widget; once done it becomes a record of
     * folder "Widgets" and shows on the desktop. A cancelled step frees the widget id.
     */
    private void widgetResult(int requestCode, int resultCode, Intent data) {
        // Only the widget codes are handled here; the other handlers take the rest.
        if (requestCode != 33 && requestCode != 34 && requestCode != 35)
            return;
        // A step that returns no data leaves the id allocated in selectWidget. For example, a pick
        // cancelled with null data gives widgetId = pendingWidgetId, which the next lines free.
        int widgetId = data == null ? pendingWidgetId : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId);
        // Any cancelled step (pick, bind or configure) frees the id, so no unused id stays
        // allocated with the host.
        if (resultCode != RESULT_OK) {
            appWidgetHost.deleteAppWidgetId(widgetId);
            return;
        }
        // info is non-null only once the id is bound to a provider.
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
        // A picker that only names the provider leaves the binding to the launcher.
        if (requestCode == 33 && info == null) {
            ComponentName provider = data.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER);
            // bindAppWidgetIdIfAllowed binds without asking when the launcher already may do so;
            // otherwise the system's bind screen asks the user and returns as request 35.
            if (!appWidgetManager.bindAppWidgetIdIfAllowed(widgetId, provider)) {
                Intent bindIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider);
                startActivityForResult(bindIntent, 35);
                return;
            }
            // Read again after binding, so the configure check below sees the provider.
            info = appWidgetManager.getAppWidgetInfo(widgetId);
        }
        // Request 34 means configuration has finished, so it is not started again. A widget
        // without a configure activity goes straight to saving. A widget that needs both binding
        // and configuring runs 33, then 35, then 34, then is saved.
        if (requestCode != 34 && info.configure != null) {
            Intent configureIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configureIntent.setComponent(info.configure);
            configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            startActivityForResult(configureIntent, 34);
            return;
        }
        // A widget row carries no label or package; its folder, flag and widgetId are what
        // getSystemWidget matches on.
        DesktopItem item = new DesktopItem();
        item.type = "SystemWidget";
        item.parentFolder = "Widgets";
        item.isSystemWidget = true;
        item.widgetId = widgetId;
        DesktopItemRecord.saveItem(item);
        refreshDesktop();
    }

    public void selectWidget() {
        // Allocated before the picker opens so the picker can bind into it; widgetResult frees it
        // if any step is cancelled.
        pendingWidgetId = appWidgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId);
        startActivityForResult(pickIntent, 33);
    }

    /**
     * The desktop's view of a bound system widget, or null when the widget is no longer bound.
     */
    public WidgetHostView createSystemWidgetView(int widgetId) {
        // null when the id was never bound or its provider is gone, and callers get null back.
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
        if (info == null)
            return null;
        // The cast relies on the onCreateView override in initWidgets.
        return (WidgetHostView) appWidgetHost.createView(this, widgetId, info);
    }

    /**
     * A rounded background of the colour given as bare hex digits ("000206").
     */
    public GradientDrawable createWidgetBg(String color) {
        GradientDrawable background = new GradientDrawable();
        // Color.parseColor needs '#' and 6 or 8 hex digits: "000206" becomes "#000206". A value
        // that already starts with '#' would become "##…" and throw IllegalArgumentException.
        background.setColor(Color.parseColor("#" + color));
        // An 8 dp corner radius, converted to pixels for this screen.
        background.setCornerRadius(AppUtils.convertDpToPixel(8, this));
        return background;
    }

    /**
     * Fetches the weather where the device was last located, for the weather widget. Without the
     * location permission it asks for it when askPermission; the grant (50) comes back here.
     */
    public void getLocationPermission(boolean askPermission) {
        // Only coarse location is checked, though both location permissions are requested.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (askPermission)
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_location), 50, LOCATION_PERMISSION);
            // Returns in either case; a grant comes back as request 50 to permissionGranted, which
            // calls here with askPermission false, so the request is not repeated.
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Keeps the first enabled provider that has a cached fix. No fresh fix is requested, so a
        // device with no cached location gets the toast below.
        for (String provider : locationManager.getProviders(true)) {
            if (location == null)
                location = locationManager.getLastKnownLocation(provider);
        }
        if (location == null) {
            Toast.makeText(this, R.string.weather_no_location, Toast.LENGTH_LONG).show();
            return;
        }
        // The service's address is the system property weather.url, else R.string.weather_base_url.
        final String url = System.getProperty("weather.url", getString(R.string.weather_base_url))
                + "/data/2.5/weather?lat=" + location.getLatitude() + "&lon=" + location.getLongitude()
                + "&appid=" + getString(R.string.weather_api_key);
        // Network access on the main thread throws NetworkOnMainThreadException on Android, so the
        // request runs on a plain thread and hands its result back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeatherInfo weatherInfo = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // The \A delimiter makes Scanner return the whole response body as one token,
                    // which is then parsed as JSON.
                    JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    // Reads main.temp, name, and the first weather entry's main and icon; a
                    // missing key throws JSONException and leaves weatherInfo null.
                    JSONObject weather = answer.getJSONArray("weather").getJSONObject(0);
                    weatherInfo = new WeatherInfo(answer.getJSONObject("main").getString("temp"), answer.getString("name"),
                            weather.getString("main"), weather.getString("icon"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the inner Runnable can capture only final
                // values.
                final WeatherInfo result = weatherInfo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // showWeather touches views, so it runs on the UI thread.
                        showWeather(result);
                    }
                });
            }
        }).start();
    }

    private void showWeather(WeatherInfo weatherInfo) {
        // null stands for network, HTTP and JSON failures alike.
        if (weatherInfo == null) {
            Toast.makeText(this, R.string.weather_no_answer, Toast.LENGTH_LONG).show();
            return;
        }
        // AppUtils.RetriveWeatherInfo reads these back.
        editor.putString("weather_temp", weatherInfo.getTemprature()).putString("weather_location", weatherInfo.getLocation())
                .putString("weather_condition", weatherInfo.getWeatherConditiongString())
                .putString("weather_icon", weatherInfo.getWeatherIcon()).apply();
        if (weatherWidget != null)
            weatherWidget.updateWeather(weatherInfo, this);
    }

    // ---- start menu and taskbar ----

    private View start_menu;
    private TextView tv_user_name;
    private LinearLayout taskbar_apps;
    /**
     * The same list object is shared with AppGridAdapter, so it is refilled in place and the
     * adapter is told to redraw.
     */
    private final ArrayList<AppInfo> appsList = new ArrayList<>();
    /**
     * Profile by userId, only for apps outside the current profile; lookups for a current-profile
     * app get null.
     */
    private final HashMap<String, UserProfile> userManagerHashMap = new HashMap<>();
    private AppGridAdapter appGridAdapter;
    private final TaskBarAppDao taskBarAppDao = new TaskBarAppDao();
    private final HiddenAppDao hiddenAppDao = new HiddenAppDao();
    private final LockedAppDao lockedAppDao = new LockedAppDao();
    // the app to lock once HideAppSetPin (request 36) has created the PIN
    private AppInfo appToLock;

    private void initStartMenuAndTaskbar() {
        start_menu = findViewById(R.id.start_menu);
        tv_user_name = findViewById(R.id.tv_user_name);
        taskbar_apps = findViewById(R.id.taskbar_apps);
        findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        tv_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, UserSettingsActivity.class));
                // closed, so it shows the new name when opened again
                start_menu.setVisibility(View.GONE);
            }
        });
        // change mode of HideAppSetPin: the old PIN, then the new one twice
        findViewById(R.id.tv_change_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HideAppSetPin.class).putExtra("isSetPin", false));
                start_menu.setVisibility(View.GONE);
            }
        });
        // Apps load before the adapter is built and before loadTaskbarApps, which looks icons up
        // in userManagerHashMap.
        loadStartMenuApps();
        appGridAdapter = new AppGridAdapter(this, appsList, userManagerHashMap);
        ((GridView) findViewById(R.id.gv_apps)).setAdapter(appGridAdapter);
        loadTaskbarApps();
    }

    private void startMenuResult(int requestCode, int resultCode, Intent data) {
        // Request 31 returns from AppsListActivity, opened by changeAppPopupClickListener with the
        // replaced taskbar app's label in "name".
        if (requestCode == 31 && resultCode == RESULT_OK) {
            // the taskbar app named "name" becomes the chosen app, labelled as the start menu has it
            loadStartMenuApps();
            String userId = data.getStringExtra("userId");
            String label = data.getStringExtra("name");
            // The last app with a matching userId sets the label; with no match the returned
            // "name" stays.
            for (AppInfo app : appsList) {
                if (app.userId.equals(userId)) {
                    label = app.label;
                }
            }
            for (TaskBarAppInfo taskBarApp : taskBarAppDao.getAll()) {
                // Matched by the old name, so every taskbar row with that name is replaced by the
                // chosen app.
                if (taskBarApp.name.equals(data.getStringExtra("name"))) {
                    taskBarApp.setTaskBarAppPackageTable(userId, label, data.getStringExtra("pkg"), data.getStringExtra("activity_info"),
                            data.getBooleanExtra("isLocked", false), data.getBooleanExtra("isCurrentUser", true));
                    taskBarApp.save();
                }
            }
            loadTaskbarApps();
        } else if (requestCode == 36 && appToLock != null && !LauncherPrefs.getAppPin(this).isEmpty()) {
            lockedAppDao.save(appToLock.label, appToLock.pkg, appToLock.isCurrentUser);
            // Cleared once used so the same app is not locked again by a later result.
            appToLock = null;
            loadStartMenuApps();
            refreshDesktop();
        }
    }

    public void showMenu() {
        if (start_menu.getVisibility() == View.VISIBLE) {
            start_menu.setVisibility(View.GONE);
        } else {
            // The name and the change-PIN entry are refreshed on each open, since
            // UserSettingsActivity and HideAppSetPin change them while the menu is closed.
            tv_user_name.setText(LauncherPrefs.getUserName(this));
            findViewById(R.id.tv_change_pin).setVisibility(LauncherPrefs.getAppPin(this).isEmpty() ? View.GONE : View.VISIBLE);
            // Reloaded on each open so hidden and locked marks are current.
            loadStartMenuApps();
            start_menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the start menu's app at position (a locked one has had its PIN asked already).
     */
    public void listClickListener(int position) {
        // position must index appsList as last loaded.
        AppInfo app = appsList.get(position);
        // Launches without any PIN check; openStartMenuApp is the path that asks for the PIN
        // first.
        launchApp(new AppLaunchInfo(app.userId, app.label, true, app.pkg, app.activityInfoName, app.isHidden, false, app.isCurrentUser));
        start_menu.setVisibility(View.GONE);
    }

    public void listLongClickShowPopup(final AppInfo appInfo, int option, int position) {
        // option is the popup row chosen: 0 open, 1 desktop shortcut, 2 hide or unhide, 3 lock or
        // unlock, 4 add to taskbar, 5 uninstall.
        switch (option) {
            case 0:
                openStartMenuApp(position);
                break;
            case 1:
                // The shortcut is saved as a new desktop row with the app's current lock state.
                addShortcut(new DesktopItem(appInfo.userId, appInfo.label, "App", appInfo.pkg, appInfo.activityInfoName,
                        false, appInfo.isLocked, 0, appInfo.isCurrentUser));
                start_menu.setVisibility(View.GONE);
                break;
            case 2:
                // Toggles the hidden row for this package and profile.
                if (appInfo.isHidden) {
                    hiddenAppDao.deleteItem(appInfo.pkg, appInfo.isCurrentUser);
                } else {
                    hiddenAppDao.save(appInfo.label, appInfo.pkg, appInfo.isCurrentUser);
                }
                loadStartMenuApps();
                break;
            case 3:
                if (appInfo.isLocked) {
                    // Unlocking needs the PIN; the lock row is removed in the listener handed to
                    // the dialog.
                    new LockedAppDialog(this, appInfo, -1, "unlock_app", new ItemClickListener() {
                        @Override
                        public void onItemClick(int index, int position) {
                            lockedAppDao.deleteItem(appInfo.pkg, appInfo.isCurrentUser);
                            loadStartMenuApps();
                            refreshDesktop();
                        }
                    }).showDialog();
                } else if (LauncherPrefs.getAppPin(this).isEmpty()) {
                    // No PIN exists yet, so the app waits in appToLock and is locked when request
                    // 36 returns with a PIN set.
                    appToLock = appInfo;
                    startActivityForResult(new Intent(this, HideAppSetPin.class).putExtra("isSetPin", true), 36);
                } else {
                    lockedAppDao.save(appInfo.label, appInfo.pkg, appInfo.isCurrentUser);
                    loadStartMenuApps();
                    refreshDesktop();
                }
                break;
            case 4:
                // Skips apps already on the taskbar for this profile, so each appears there once.
                if (taskBarAppDao.getItem(appInfo.pkg, appInfo.isCurrentUser) == null) {
                    taskBarAppDao.save(appInfo.userId, appInfo.label, appInfo.pkg, appInfo.activityInfoName,
                            appInfo.isLocked, appInfo.isCurrentUser);
                    loadTaskbarApps();
                }
                break;
            case 5:
                uninstallApp(appInfo.pkg, new ItemClickListener() {
                    @Override
                    public void onItemClick(int index, int position) {
                        // the request-32 result reloads the start menu and the taskbar after this
                        taskBarAppDao.deleteItem(appInfo.pkg, appInfo.isCurrentUser);
                    }
                });
                break;
        }
    }

    public void changeAppPopupClickListener(AppInfo appInfo, int option, boolean isTaskBar) {
        // Option 0 replaces the taskbar app through AppsListActivity (request 31); any other
        // option removes the taskbar entry by its label.
        if (option == 0) {
            startActivityForResult(new Intent(this, AppsListActivity.class).putExtra("name", appInfo.label)
                    .putExtra("isTaskBar", isTaskBar), 31);
        } else {
            taskBarAppDao.deleteItem(appInfo.label);
            loadTaskbarApps();
        }
    }

    /**
     * Lists the launcher apps of every profile, marked hidden or locked from their tables.
     */
    private void loadStartMenuApps() {
        // Both collections are cleared and refilled in place, because AppGridAdapter holds these
        // same objects.
        appsList.clear();
        userManagerHashMap.clear();
        List<HiddenAppInfo> hiddenApps = hiddenAppDao.getAll();
        List<LockedAppInfo> lockedApps = lockedAppDao.getAll();
        UserManager userManager = (UserManager) getSystemService(USER_SERVICE);
        LauncherApps launcherApps = (LauncherApps) getSystemService(LAUNCHER_APPS_SERVICE);
        // getUserProfiles lists the current user and the profiles tied to it.
        for (UserHandle user : userManager.getUserProfiles()) {
            UserProfile userProfile = new UserProfile(userManager.getSerialNumberForUser(user), user);
            // A null package asks for every launcher activity of that profile.
            for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                AppInfo app = new AppInfo();
                app.pkg = info.getApplicationInfo().packageName;
                app.activityInfoName = info.getName();
                // The profile's suffix is added with '/' as the separator, the character getUser
                // splits on to read the serial back; the same app in two profiles gets two ids.
                app.userId = userProfile.addUserSuffixToString("(none)://" + app.pkg + "/" + app.activityInfoName, '/');
                app.label = info.getLabel().toString();
                app.isCurrentUser = userProfile.isCurrentUser();
                for (HiddenAppInfo hiddenApp : hiddenApps) {
                    // |= keeps the flag true once any row matches package and profile; the same
                    // package hidden in another profile does not count.
                    app.isHidden |= hiddenApp.pkg.equals(app.pkg) && hiddenApp.isCurrentUser == app.isCurrentUser;
                }
                for (LockedAppInfo lockedApp : lockedApps) {
                    app.isLocked |= lockedApp.pkg.equals(app.pkg) && lockedApp.isCurrentUser == app.isCurrentUser;
                }
                // Only other profiles' apps need a UserHandle, so only they are mapped.
                if (!app.isCurrentUser) {
                    userManagerHashMap.put(app.userId, userProfile);
                }
                appsList.add(app);
            }
        }
        appsList.addAll(AppUtils.sortAppsAlphabetically(appsList, false));
        // Null during the first call from initStartMenuAndTaskbar, before the adapter exists.
        if (appGridAdapter != null) {
            appGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * As a tap in the start menu: a locked app asks for its PIN first.
     */
    private void openStartMenuApp(int position) {
        AppInfo app = appsList.get(position);
        // Locked apps open the PIN dialog with their list position; unlocked apps launch at once
        // through listClickListener.
        if (app.isLocked) {
            new LockedAppDialog(this, new AppLaunchInfo(app.userId, app.label, true, app.pkg, app.activityInfoName,
                    app.isHidden, true, app.isCurrentUser), position, "app_pin_start_menu").showDialog();
        } else {
            listClickListener(position);
        }
    }

    private void loadTaskbarApps() {
        // Rebuilt from scratch on each call, so calling it after any taskbar table change is
        // enough.
        taskbar_apps.removeAllViews();
        // 40 dp square icons, e.g. 80 px at density 2.0.
        int size = (int) AppUtils.convertDpToPixel(40, this);
        for (final TaskBarAppInfo taskBarApp : taskBarAppDao.getAll()) {
            ImageView icon = new ImageView(this);
            // The map gives null for current-profile apps, and that null is passed on to
            // AppIconRequestHandler as it is.
            icon.setImageDrawable(AppIconRequestHandler.getIcon(this, taskBarApp.pkg, taskBarApp.infoName,
                    userManagerHashMap.get(taskBarApp.userId)));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click goes through appsList so that a locked app asks for its PIN; an
                    // app no longer in the list (uninstalled, say) makes the click do nothing.
                    for (int i = 0; i < appsList.size(); i++) {
                        if (appsList.get(i).userId.equals(taskBarApp.userId)) {
                            openStartMenuApp(i);
                            break;
                        }
                    }
                }
            });
            icon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A temporary AppInfo copied from the taskbar row, so the popup has the same
                    // fields as a start menu app.
                    AppInfo app = new AppInfo();
                    app.userId = taskBarApp.userId;
                    app.label = taskBarApp.name;
                    app.pkg = taskBarApp.pkg;
                    app.activityInfoName = taskBarApp.infoName;
                    app.isLocked = taskBarApp.isLocked;
                    app.isCurrentUser = taskBarApp.isCurrentUser;
                    RecyclerView recyclerView = (RecyclerView) getLayoutInflater().inflate(R.layout.more_popup, null);
                    // focusable true lets the popup take input focus while it is shown.
                    PopupWindow popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    recyclerView.setAdapter(new PopupAdapter(MainActivity.this, app, "change_app_taskbar_popup", popupWindow));
                    popupWindow.setAnimationStyle(R.style.PopupAnimation);
                    popupWindow.showAsDropDown(v);
                    return true;
                }
            });
            // Each icon gets the same fixed square size.
            taskbar_apps.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    // ---- file explorer ----

    private void initFileExplorer() {
        // Hides the system bars from the start.
        setFlags();
        // Opens the explorer at Home, or shows it again after a minimise.
        folder_opened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No fragment means the explorer was closed through removeFragment. A fragment
                // still attached while its layout is hidden means it was minimised, and it is
                // shown again as it was.
                if (getFragmentManager().findFragmentById(R.id.fragment_layout) == null) {
                    openFileExplorer("Home", null);
                } else {
                    grid_layout.setVisibility(View.GONE);
                    fragment_layout.setVisibility(View.VISIBLE);
                    // The opened-box background is set only while LauncherPrefs holds no package
                    // name.
                    if (LauncherPrefs.getPkgName(MainActivity.this) == null) {
                        folder_opened.setBackgroundResource(R.drawable.opened_box);
                    }
                }
            }
        });
    }

    /**
     * Shows the file explorer with its "name" ("Home", "Trash" or a folder's label) and "path".
     */
    public void openFileExplorer(String name, String path) {
        FileExplorerFragment fragment = new FileExplorerFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("path", path);
        fragment.setArguments(args);
        // replace drops any explorer already open, so fragment_layout holds at most one.
        getFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commit();
        // The explorer takes the desktop's place rather than covering it.
        fragment_layout.setVisibility(View.VISIBLE);
        grid_layout.setVisibility(View.GONE);
        if (LauncherPrefs.getPkgName(this) == null) {
            folder_opened.setBackgroundResource(R.drawable.opened_box);
        }
    }

    /**
     * The desktop's Trash shows whether the hidden recycle bin holds anything.
     */
    public void changeRecycleBinIcon() {
        // list() is null when the folder does not exist or cannot be read, and that counts as
        // empty.
        String[] binFiles = AppUtils.getHiddenRecycleBin().list();
        // For example, 3 files give "recycle_bin_full" and none give "recycle_bin".
        String resIdName = binFiles == null || binFiles.length == 0 ? "recycle_bin" : "recycle_bin_full";
        for (DesktopItem item : BitmapHelper.getData("Desktop", "ASC")) {
            // Saves and redraws only when the icon actually changes, so repeated calls cost just
            // the read.
            if ("Trash".equals(item.type) && !resIdName.equals(item.resIdName)) {
                item.resIdName = resIdName;
                // The item came from getData with its row id, so this updates the existing Trash
                // row.
                DesktopItemRecord.saveItem(item);
                refreshDesktop();
            }
        }
    }

    /**
     * The launcher runs full screen; the explorer's dialogs and popups bring the system bars back,
     * so it hides them again.
     */
    public void setFlags() {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again; the LAYOUT
        // flags keep the layout from resizing when they appear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void removeFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_layout);
        // null when no explorer is open.
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * The SD card folder the user granted (AppUtils.getSDCardPermission): kept for writing there,
     * then the explorer's waiting paste or delete goes on.
     */
    private void fileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppUtils.SD_CARD_PERMISSION && resultCode == RESULT_OK && data != null) {
            // A persistable grant survives restarts, so the saved sdCardUri stays usable later.
            getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Kept in preferences so that later SD card writes can find the granted folder.
            editor.putString("sdCardUri", data.getData().toString()).putBoolean("isSDCardPermGranted", true).apply();
            Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_layout);
            // Only an open explorer can have a paste or delete waiting.
            if (fragment instanceof FileExplorerFragment) {
                ((FileExplorerFragment) fragment).completeSDCardsTask();
            }
        }
    }

    // ---- themes, colours, wallpapers, ads ----

    private static final String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Where the camera writes its photo; kept across recreation by onSaveInstanceState.
     */
    private Uri imageUri;
    /**
     * Held from its load until checkAndShowAd shows it.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Applies the saved colours and desktop background. A theme package handed on in "pkgeName"
     * replaces the stored themed icons.
     */
    private void initThemes(Intent intent) {
        // Runs on each new intent too, so colours and background follow changes made while the
        // launcher was running.
        applyColors();
        applyDesktopBackground();
        ThemeAppIconsDao themeAppIconsDao = new ThemeAppIconsDao();
        // Only an intent carrying a theme package rereads the icon list; otherwise the stored rows
        // stay.
        if (intent.hasExtra("pkgeName")) {
            loadThemeIcons(intent.getStringExtra("pkgeName"), themeAppIconsDao);
        }
        // Read after any load, so themeAppIcons holds the rows just stored.
        themeAppIcons = themeAppIconsDao.getAll();
    }

    /**
     * Each <item component="..." drawable="..."/> of the package's xml/appfilter becomes a row. A
     * package that is not installed, or has no such list, leaves the rows as they are.
     */
    private void loadThemeIcons(String pkg, ThemeAppIconsDao themeAppIconsDao) {
        try {
            Resources res = getPackageManager().getResourcesForApplication(pkg);
            // getIdentifier returns 0 when there is no xml/appfilter, and getXml(0) then throws,
            // which lands in the catch before deleteAll.
            XmlResourceParser parser = res.getXml(res.getIdentifier("appfilter", "xml", pkg));
            List<ThemeAppIconsInfo> icons = new ArrayList<>();
            // Walks every parser event, using only start tags named item.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    ThemeAppIconsInfo icon = new ThemeAppIconsInfo();
                    // An attribute missing from the tag comes back as null and is stored as null.
                    icon.setThemeAppIconsInfo(pkg, parser.getAttributeValue(null, "drawable"), parser.getAttributeValue(null, "component"), "App");
                    icons.add(icon);
                }
            }
            // Old rows are deleted only after the whole file has parsed, so a parse error keeps
            // the previous icons.
            themeAppIconsDao.deleteAll();
            themeAppIconsDao.bulkInsert(icons);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the taskbar, the start menu and the weather widget as the weather widget reads the
     * colour: color_pos, else taskbar_color.
     */
    private void applyColors() {
        // -1 means no palette entry was chosen. For example, color_pos 2 uses colors[2]; otherwise
        // the default taskbar_color "#000206" loses its '#' and gives "000206".
        int pos = prefs.getInt("color_pos", -1);
        String color = pos != -1 ? colors[pos] : prefs.getString("taskbar_color", "#000206").substring(1);
        findViewById(R.id.taskbar).setBackground(createWidgetBg(color));
        findViewById(R.id.start_menu).setBackground(createWidgetBg(color));
        // The weather widget may not exist yet, and then it is tinted later by whatever creates
        // it.
        if (weatherWidget != null) {
            weatherWidget.setBackground(createWidgetBg(color));
        }
    }

    /**
     * "desktop_bg" holds a bundled wallpaper's name or a picture's path.
     */
    private void applyDesktopBackground() {
        String background = prefs.getString("desktop_bg", null);
        if (background == null) {
            return;
        }
        // A '/' marks a file path from the gallery or camera; a name without one is looked up as a
        // drawable of this app.
        if (background.contains("/")) {
            // createFromPath returns null for a file that cannot be read, and that removes the
            // background.
            grid_layout.setBackground(Drawable.createFromPath(background));
        } else {
            // getIdentifier gives 0 for an unknown name, and setBackgroundResource(0) removes the
            // background.
            grid_layout.setBackgroundResource(getResources().getIdentifier(background, "drawable", getPackageName()));
        }
    }

    private void setDesktopBackground(String background) {
        // A null path leaves the stored background as it was.
        if (background == null) {
            Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_LONG).show();
            return;
        }
        // Stored before applying, so the choice survives restarts.
        editor.putString("desktop_bg", background).apply();
        applyDesktopBackground();
    }

    /**
     * 19 colours, 20 and 24 themes (the default theme), 22 a bundled wallpaper, 200 a gallery
     * picture, 201 a camera photo.
     */
    private void themeResult(int requestCode, int resultCode, Intent data) {
        // Every code handled here needs RESULT_OK, so a cancelled pick changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 19:
                applyColors();
                break;
            case 20:
            case 24:
                // Theme screens recolour the launcher only when they applied the default theme.
                if (data != null && data.getBooleanExtra("isApplyDefaultTheme", false)) {
                    applyColors();
                }
                break;
            case 22:
                // 22 returns a wallpaper name, which applyDesktopBackground takes as a drawable
                // name because it has no '/'.
                setDesktopBackground(data.getStringExtra("wallpaper"));
                break;
            case 200:
                // The gallery Uri is turned into a file path so it can be stored as a string.
                setDesktopBackground(AppUtils.getPathFromUri(this, data.getData()));
                break;
            case 201:
                // 201 reads imageUri rather than data, because the camera wrote the photo to the
                // EXTRA_OUTPUT Uri.
                setDesktopBackground(AppUtils.getPathFromUri(this, imageUri));
                break;
        }
    }

    private void permissionGranted(int requestCode) {
        switch (requestCode) {
            // 40 opens the gallery, 41 the camera, 50 the weather fetch.
            case 40:
                AppUtils.openGallery(this);
                break;
            case 41:
                // 41 asks for three permissions, and a partial grant also lands here, so the photo
                // starts only once all three are held.
                if (AppUtils.hasPermissions(this, CAMERA_PERMISSION)) {
                    getCameraPermission(true);
                }
                break;
            case 50:
                // false, so no new request is made from here.
                getLocationPermission(false);
                break;
        }
    }

    /**
     * Asks for the camera and storage (41) unless isGranted or held, then takes a photo (201)
     * into imageUri.
     */
    public void getCameraPermission(boolean isGranted) {
        // Callers pass isGranted true once permissions are known to be held, which skips the
        // check.
        if (!isGranted && !AppUtils.hasPermissions(this, CAMERA_PERMISSION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage), 41, CAMERA_PERMISSION);
            return;
        }
        try {
            // The output Uri is kept in a field for when request 201 returns.
            imageUri = AppUtils.CameraRequest(this);
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The photo is written to imageUri, not returned in the result.
            startActivityForResult(takePicture, 201);
        } catch (Exception e) {
            // A failure to prepare the file or start the camera ends in a toast.
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // a photo's uri outlives this process, which may die while the camera is in front
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Loads an interstitial to show later (or at once when show). The stand-in never fills one.
     */
    public void requestNewInterstitial(final boolean show) {
        // Stops at once when ads are switched off in LauncherPrefs.
        if (isAdRemoved || !LauncherPrefs.getIsAdEnabled(this)) {
            return;
        }
        // The ad request exists only after the consent step succeeds; without that callback
        // nothing loads.
        AppUtils.updateConsentForm(this, new AdRequestCallback() {
            @Override
            public void onSuccess(AdRequest request) {
                // Only onAdLoaded is handled, so a failed load leaves mInterstitialAd as it was.
                InterstitialAd.load(MainActivity.this, getString(R.string.admob_interstitial), request, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        if (show) {
                            // show true displays the ad as soon as it has loaded.
                            checkAndShowAd();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a loaded interstitial once.
     */
    public void checkAndShowAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            // Cleared after showing because each loaded interstitial is shown once; the next needs
            // a new load.
            mInterstitialAd = null;
        }
    }
}
