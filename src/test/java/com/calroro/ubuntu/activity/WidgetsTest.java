/*
 * Robolectric tests that drive MainActivity's widget flows end to end: picking, binding,
 * configuring, storing and showing a system widget; resizing it from its long-press menu; and
 * adding the weather widget, then refreshing it against a local stub HTTP service or from cached
 * preferences. The helpers chain together: pickSystemWidget clicks a WidgetsMenu row and answers
 * the picker, shownWidget finds the resulting view, and resizeMenu long-presses it. The server
 * field and the "weather.url" system property are the only state shared across tests, and tearDown
 * resets both.
 */
package com.calroro.ubuntu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.data.DesktopItemRecord;
import app.menu.WidgetsMenu;
import desktop.CustomViews.WidgetHostView;
import weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h800dp-mdpi")
public class WidgetsTest {
    /**
     * Started only by the weather refresh test; in the other tests it stays null, which is why
     * tearDown checks it.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // System properties are process-wide, so without this a later test in the same JVM would
        // still see the URL of a stopped server.
        System.clearProperty("weather.url");
        // A delay of 0 stops the stub server at once, freeing its port.
        if (server != null)
            server.stop(0);
    }

    /**
     * Builds a fresh WidgetsMenu on the activity's desktop view each time and clicks one child of
     * its menu_container: row 0 is the System entry and row 1 the Launcher entry.
     */
    private static void clickWidgetsMenuRow(MainActivity activity, int row) {
        WidgetsMenu menu = new WidgetsMenu(activity, activity.desktopView);
        menu.createMenu();
        ((ViewGroup) menu.getMenu().findViewById(R.id.menu_container)).getChildAt(row).performClick();
    }

    /** Picks a system widget through WidgetsMenu's System entry; the picker names the provider. */
    private static int pickSystemWidget(MainActivity activity, AppWidgetProviderInfo info) {
        // Registering the provider and allowing binds in the shadow manager lets the bind step
        // succeed without a permission prompt.
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(activity));
        manager.addInstalledProvider(info);
        manager.setAllowedToBindAppWidgets(true);
        clickWidgetsMenuRow(activity, 0);
        // The menu click must have started the picker; the widget id the app allocated travels in
        // its extras, and -1 would mean it was missing.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        int widgetId = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Answers the picker as the system one would, returning RESULT_OK with the same id and the
        // chosen provider component.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider));
        return widgetId;
    }

    /**
     * Only the provider component is set; configure stays null unless the caller fills it, so such
     * widgets skip the configure step.
     */
    private static AppWidgetProviderInfo provider(String name) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock." + name);
        return info;
    }

    /**
     * Scans only the desktop view's direct children; returns null when no host view carries this
     * id, so callers fail with an exception rather than a clean assertion.
     */
    private static WidgetHostView shownWidget(MainActivity activity, int widgetId) {
        for (int i = 0; i < activity.desktopView.getChildCount(); i++) {
            View child = activity.desktopView.getChildAt(i);
            if (child instanceof WidgetHostView && ((WidgetHostView) child).getAppWidgetId() == widgetId)
                return (WidgetHostView) child;
        }
        return null;
    }

    @Test
    public void pickedSystemWidgetIsBoundConfiguredStoredAndShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppWidgetProviderInfo info = provider("ClockWidget");
        // A configure component makes the app start that activity after binding, before anything
        // is stored.
        info.configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
        int widgetId = pickSystemWidget(activity, info);

        Intent configure = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.getAction());
        assertEquals(info.configure, configure.getComponent());
        // No record exists while configuration is pending; it is written only once the configure
        // activity reports success.
        assertEquals(null, DesktopItemRecord.getSystemWidget("Widgets", true, widgetId, "ASC"));
        shadowOf(activity).receiveResult(configure, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));

        DesktopItemRecord record = DesktopItemRecord.getSystemWidget("Widgets", true, widgetId, "ASC");
        // New system widgets are stored with a default size of 150 x 150 dp.
        assertEquals("SystemWidget", record.type);
        assertEquals(150, record.widgetWidthDp);
        assertEquals(150, record.widgetHeightDp);
        WidgetHostView shown = shownWidget(activity, widgetId);
        // At mdpi one dp is one pixel, so the 150 dp record maps to a 150 px layout width.
        assertEquals(150, shown.getLayoutParams().width);
        assertEquals(info.provider, shown.getAppWidgetInfo().provider);
    }

    /** A long press on the widget opens WidgetResizeMenu; returns its rows (wider, narrower, taller, shorter). */
    private static ViewGroup resizeMenu(MainActivity activity, View widget) {
        // Presses 20 px inside the widget's top-left corner, taken in window coordinates, but
        // dispatches the events to the desktop view, which routes the touch.
        int[] at = new int[2];
        widget.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        activity.desktopView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
        // Advancing the paused main looper by a full second passes the long-press timeout before
        // the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.desktopView.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20, 0));
        return activity.desktopView.findViewById(R.id.menu_container);
    }

    @Test
    public void resizeStepIsSavedAndRefusedAtTheLimit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int widgetId = pickSystemWidget(activity, provider("NotesWidget"));
        WidgetHostView shown = shownWidget(activity, widgetId);
        // Drains pending main-looper work before the widget's position is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Row 0 (wider) adds one 30 dp step: 150 becomes 180 in both the record and the layout
        // params.
        resizeMenu(activity, shown).getChildAt(0).performClick();
        assertEquals(180, DesktopItemRecord.getSystemWidget("Widgets", true, widgetId, "ASC").widgetWidthDp);
        assertEquals(180, shown.getLayoutParams().width);

        // 150 dp at mdpi is at the 180 px floor: no shorter
        resizeMenu(activity, shown).getChildAt(3).performClick();
        // Row 3 (shorter) is refused with a toast, and the height stays 150 in both the stored
        // record and the layout.
        assertEquals("Min height limit reached", ShadowToast.getTextOfLatestToast());
        assertEquals(150, DesktopItemRecord.getSystemWidget("Widgets", true, widgetId, "ASC").widgetHeightDp);
        assertEquals(150, shown.getLayoutParams().height);
    }

    /** Adds the weather widget through WidgetsMenu's Launcher entry; returns its card. */
    private static View addWeatherWidget(MainActivity activity) {
        // Row 1 opens a dialog listing launcher widgets, and item 0 is the weather widget.
        clickWidgetsMenuRow(activity, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        // executeSingle returns the first record in the "Widgets" folder, the only one here.
        assertEquals("WeatherWidget", new Select().from(DesktopItemRecord.class)
                .where("parentFolder = ?", "Widgets").<DesktopItemRecord>executeSingle().type);
        // The weather card is attached directly to the desktop view, not wrapped in another
        // container.
        View card = activity.weatherWidget.getViewContainer();
        assertEquals(activity.desktopView, card.getParent());
        return card;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshShowsTheWeatherOfTheNearestPlaceFromTheService() throws Exception {
        // Port 0 lets the OS choose a free port; the real port is then read back to build the URL
        // the app is given.
        server = WeatherServer.start(0, "stubs/weather/places.json");
        System.setProperty("weather.url", "http://127.0.0.1:" + server.getAddress().getPort());
        Context app = RuntimeEnvironment.getApplication();
        // The location is simulated before the activity is built, so it is already known when the
        // refresh asks for it.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.80);
        here.setLongitude(2.40);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = addWeatherWidget(activity);

        // no permission yet: the refresh asks for it (50), and the grant fetches the weather
        card.findViewById(R.id.iv_refresh_weather_loc).performClick();
        // With no permission granted, the refresh only requests it under request code 50.
        assertEquals(50, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric does not call back on its own, so the grant is made in the shadow and the
        // result is delivered to the activity by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(50, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The fetch completes asynchronously, so this polls up to 100 times, sleeping 50 ms and
        // draining the main looper each time (5 s at most) until the card shows the place.
        for (int i = 0; i < 100 && !"Paris".equals(text(card, R.id.tv_weather_loc)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop so that a timeout fails here rather than passing silently.
        assertEquals("Paris", text(card, R.id.tv_weather_loc));
        assertEquals("Clear", text(card, R.id.tv_weather_cond));
        assertEquals("15\u00b0C", text(card, R.id.tv_temp));
        // The fetched weather is also persisted and read back through AppUtils.RetriveWeatherInfo.
        assertEquals("Paris", AppUtils.RetriveWeatherInfo(activity).getLocation());
    }

    @Test
    public void withoutLocationTheWidgetKeepsItsCachedWeather() {
        // Seeds the cached weather in default shared preferences before the activity starts, so
        // the new card renders from the cache.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("weather_temp", "271.9").putString("weather_location", "Oslo")
                .putString("weather_condition", "Snow").putString("weather_icon", "13d").apply();
        // Permissions are granted up front so the refresh does not request them, but no location
        // is simulated, so the refresh finds none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = addWeatherWidget(activity);
        assertEquals("Oslo", text(card, R.id.tv_weather_loc));

        card.findViewById(R.id.iv_refresh_weather_loc).performClick();
        // The missing location is reported with a toast, and the card keeps every cached value.
        assertEquals(activity.getString(R.string.weather_no_location), ShadowToast.getTextOfLatestToast());
        assertEquals("Oslo", text(card, R.id.tv_weather_loc));
        assertEquals("Snow", text(card, R.id.tv_weather_cond));
        assertEquals("-1\u00b0C", text(card, R.id.tv_temp));
        assertNotNull(AppUtils.RetriveWeatherInfo(activity));
    }
}
