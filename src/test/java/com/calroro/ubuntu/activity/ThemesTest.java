/*
 * Checks the theme, colour, wallpaper and icon choices reached from the desktop menus. setUp
 * writes a remote config JSON into a temporary folder and points the system property
 * remoteconfig.file at it before building MainActivity; tearDown clears the property. The config's
 * market lists one header entry, one theme and two lock entries, all naming packages that aren't
 * installed. Helpers build a DesktopContextMenu or DesktopMenu on the desktop view, tap a row of
 * its menu_container and return what MainActivity started. Screens are then built from those
 * intents, and their results go back through receiveResult. Lists in ThemesActivity are found by
 * their fragment's "screen" argument and laid out at 480x2000 so their rows exist.
 */
package com.calroro.ubuntu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calroro.ubuntu.background.BackgroundSelection;
import com.calroro.ubuntu.db.ThemeAppIconsDao;
import com.calroro.ubuntu.dialog.IconPickerDialog;
import com.calroro.ubuntu.model.AppAdItem;
import com.calroro.ubuntu.model.market.HeaderInfo;
import com.calroro.ubuntu.util.LauncherPrefs;
import com.kundan.themes.ubuntu.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.data.DesktopItemRecord;
import app.desktop.DesktopItem;
import app.menu.DesktopContextMenu;
import app.menu.DesktopMenu;
import app.menu.WidgetsMenu;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /**
     * Granted in the camera and gallery tests so they go past the permission request.
     */
    private static final String[] MEDIA = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        File config = tmp.newFile("remote_config.json");
        // A template for one entry; for example format(item, "Blue", "com.missing.blue", "blue")
        // gives {"name":"Blue","pkg":"com.missing.blue","image":"blue.jpg"}.
        String item = "{\"name\":\"%s\",\"pkg\":\"%s\",\"image\":\"%s.jpg\"}";
        // baseUrl is the temporary folder as a file URI, so each image name refers to a file
        // inside that folder.
        String market = "{\"baseUrl\":\"" + tmp.getRoot().toURI() + "\","
                + "\"header\":[" + String.format(item, "Slide", "com.missing.slide", "slide") + "],"
                + "\"themeMarket\":[" + String.format(item, "Blue", "com.missing.blue", "blue") + "],"
                + "\"lockMarket\":[" + String.format(item, "Lock A", "com.missing.lock", "a") + ","
                + String.format(item, "Lock B", "com.missing.lockb", "b") + "]}";
        // The market object is wrapped under the "appMarket" key before it is written as UTF-8.
        Files.write(config.toPath(), ("{\"appMarket\":" + market + "}").getBytes(StandardCharsets.UTF_8));
        // Set before MainActivity is built, and removed in tearDown so the path doesn't carry into
        // other test classes.
        System.setProperty("remoteconfig.file", config.getPath());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("remoteconfig.file");
    }

    private Intent clickRow(View menu, int row) {
        ((ViewGroup) menu.findViewById(R.id.menu_container)).getChildAt(row).performClick();
        // Takes the next started intent off the queue; it is null when the row started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent clickContextMenuRow(int row) {
        // Each call builds a fresh menu on the desktop view, and createMenu runs before getMenu is
        // read for its rows.
        DesktopContextMenu menu = new DesktopContextMenu(main, main.desktopView);
        menu.createMenu();
        return clickRow(menu.getMenu(), row);
    }

    private Intent clickDesktopMenuRow(int row) {
        DesktopMenu menu = new DesktopMenu(main, main.desktopView);
        menu.createMenu();
        return clickRow(menu.getMenu(), row);
    }

    private static ThemesActivity openThemes(Intent intent) {
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class, intent).setup().get();
        // Runs the main-looper work queued during setup, so the fragments and their lists exist
        // before page looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return themes;
    }

    private static RecyclerView page(ThemesActivity themes, String screen) {
        // Matches fragments by their "screen" argument; every listed fragment must carry
        // arguments. No match fails the test with the screen name as the message.
        for (Fragment fragment : themes.getSupportFragmentManager().getFragments()) {
            if (screen.equals(fragment.getArguments().getString("screen")))
                return fragment.getView().findViewById(R.id.rv_market);
        }
        throw new AssertionError(screen);
    }

    private static View row(RecyclerView list, int position) {
        // Exact specs of 480x2000 followed by a layout attach view holders; a row that falls
        // outside those 2000 pixels would have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.launcher_name)).getText().toString();
    }

    private static int colorOf(View view) {
        // The view's background must be a GradientDrawable; the default colour of its colour state
        // list is returned.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void contextMenuEntriesOpenTheirScreensAtTheirTabs() {
        // Indexed by context-menu row: rows 0 to 2 open ThemesActivity at tabs 0, 2 and 1, and row
        // 3 opens ColorsActivity. A request code of -1 marks row 2, which starts without asking
        // for a result. For example, row 1 must start ThemesActivity for result 24 and show tab 2.
        Class<?>[] screens = {ThemesActivity.class, ThemesActivity.class, ThemesActivity.class, ColorsActivity.class};
        int[] tabs = {0, 2, 1};
        int[] requests = {20, 24, -1, 19};
        for (int row = 0; row < 4; row++) {
            Intent started = clickContextMenuRow(row);
            assertEquals(screens[row].getName(), started.getComponent().getClassName());
            // Results-based starts have their own queue, so reading this after
            // getNextStartedActivity still finds the request.
            ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(requests[row], forResult == null ? -1 : forResult.requestCode);
            // Only the three ThemesActivity rows have a pager to check.
            if (row < 3) {
                ViewPager pager = openThemes(started).findViewById(R.id.pager);
                assertEquals(tabs[row], pager.getCurrentItem());
            }
        }
    }

    @Test
    public void chosenColourTintsTaskbarAndWeatherWidgetAndDefaultThemeResetsThem() {
        // Widgets menu row 1 shows a list dialog; picking item 0 gives main.weatherWidget a view
        // container whose ll_bg is then checked for the tint.
        WidgetsMenu widgets = new WidgetsMenu(main, main.desktopView);
        widgets.createMenu();
        ((ViewGroup) widgets.getMenu().findViewById(R.id.menu_container)).getChildAt(1).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        View weather = main.weatherWidget.getViewContainer().findViewById(R.id.ll_bg);

        Intent colorsIntent = clickContextMenuRow(3);
        ColorsActivity colors = Robolectric.buildActivity(ColorsActivity.class, colorsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the consent gave a request, the stand-in's banner failed and was taken out
        LinearLayout adContainer = colors.findViewById(R.id.adContainer);
        // The container stays visible but holds no child.
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals(0, adContainer.getChildCount());
        GridView grid = colors.findViewById(R.id.gv_colors);
        // getView with a null convertView builds a fresh cell for position 2. Tapping it finishes
        // ColorsActivity with RESULT_OK and stores "#" + main.colors[2] under taskbar_color.
        grid.getAdapter().getView(2, null, grid).performClick();
        assertTrue(colors.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());
        assertEquals("#" + main.colors[2], PreferenceManager.getDefaultSharedPreferences(main).getString("taskbar_color", null));
        // No data comes back with the result; the tints checked next match the stored preference.
        shadowOf(main).receiveResult(colorsIntent, Activity.RESULT_OK, null);
        int chosen = Color.parseColor("#" + main.colors[2]);
        assertEquals(chosen, colorOf(main.findViewById(R.id.taskbar)));
        assertEquals(chosen, colorOf(main.findViewById(R.id.start_menu)));
        assertEquals(chosen, colorOf(weather));

        // Context-menu row 0 opens the themes screen for a result.
        Intent themesIntent = clickContextMenuRow(0);
        ThemesActivity themes = openThemes(themesIntent);
        // Row 0 of the theme list is the default theme; choosing it returns isApplyDefaultTheme
        // set to true.
        row(page(themes, "themeMarket"), 0).performClick();
        Intent result = shadowOf(themes).getResultIntent();
        assertTrue(result.getBooleanExtra("isApplyDefaultTheme", false));
        shadowOf(main).receiveResult(themesIntent, Activity.RESULT_OK, result);
        // After the reset, the taskbar and the weather widget both return to the colour #000206.
        int standard = Color.parseColor("#000206");
        assertEquals(standard, colorOf(main.findViewById(R.id.taskbar)));
        assertEquals(standard, colorOf(weather));
    }

    @Test
    public void marketListsRemoteConfigEntriesWithDefaultThemeFirst() {
        ThemesActivity themes = openThemes(new Intent(main, ThemesActivity.class).putExtra("tab_pos", 1));
        RecyclerView theme = page(themes, "themeMarket");
        // Two rows: the default theme put first, then the config's single entry, Blue. The lock
        // list holds just the config's two entries.
        assertEquals(2, theme.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.default_theme), name(row(theme, 0)));
        assertEquals("Blue", name(row(theme, 1)));
        RecyclerView lock = page(themes, "lockMarket");
        assertEquals(2, lock.getAdapter().getItemCount());
        assertEquals("Lock A", name(row(lock, 0)));
        // imageSlider's first child is the ViewPager, with one page from the config's one header
        // entry.
        ViewPager slider = (ViewPager) ((ViewGroup) themes.findViewById(R.id.imageSlider)).getChildAt(0);
        assertEquals(1, slider.getAdapter().getCount());

        // a header without its base url changes nothing, and a later complete one still shows
        themes.setSlidingView(new HeaderInfo());
        // A header with a base URL and two items replaces the slider's content, giving two pages.
        HeaderInfo header = new HeaderInfo();
        header.setBaseUrl(tmp.getRoot().toURI().toString());
        header.setHeader(Arrays.asList(new AppAdItem("A", "com.a", "a.jpg", "header"),
                new AppAdItem("B", "com.b", "b.jpg", "header")));
        themes.setSlidingView(header);
        // Runs the main-looper work the update queued before the pages are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, slider.getAdapter().getCount());
    }

    @Test
    public void missingPackageShowsAppErrorDialogWithItsStorePage() {
        ThemesActivity themes = openThemes(new Intent(main, ThemesActivity.class).putExtra("tab_pos", 1));
        // Lock row 1 is Lock B, whose package com.missing.lockb isn't installed.
        row(page(themes, "lockMarket"), 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("com.missing.lockb", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.missing.lockb"), shadowOf(themes).getNextStartedActivity().getData());
    }

    @Test
    public void chosenWallpaperBecomesTheBackgroundAndStaysAfterARestart() {
        // DesktopMenu row 1 opens the wallpaper grid for result 22.
        Intent pick = clickDesktopMenuRow(1);
        assertEquals(22, shadowOf(main).getNextStartedActivityForResult().requestCode);
        BackgroundSelection wallpapers = Robolectric.buildActivity(BackgroundSelection.class, pick).setup().get();
        GridView grid = wallpapers.findViewById(R.id.gv_wallpapers);
        // Grid position 2 comes back as "wallpaper_3", so the names count from one.
        grid.performItemClick(null, 2, 2);
        Intent result = shadowOf(wallpapers).getResultIntent();
        assertEquals("wallpaper_3", result.getStringExtra("wallpaper"));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
        // getCreatedFromResId reports the drawable resource the background was made from.
        assertEquals(R.drawable.wallpaper_3, shadowOf(main.grid_layout.getBackground()).getCreatedFromResId());
        // A new MainActivity shows the same wallpaper, so the choice is read back from storage.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.wallpaper_3, shadowOf(restarted.grid_layout.getBackground()).getCreatedFromResId());
    }

    @Test
    public void cameraAndGalleryAskPermissionsThenThePictureBecomesTheBackground() throws Exception {
        // Without permissions, desktop-menu row 0 asks for them with code 41 and row 2 with code
        // 40.
        clickDesktopMenuRow(0);
        assertEquals(41, shadowOf(main).getLastRequestedPermission().requestCode);
        clickDesktopMenuRow(2);
        assertEquals(40, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main.getApplication()).grantPermissions(MEDIA);
        // Feeds the grant for code 40 straight into the activity, which then opens the gallery for
        // result 200.
        main.onRequestPermissionsResult(40, MainActivity.STORAGE_PERMISSION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, gallery.requestCode);
        // A 4x4 PNG in the temporary folder plays the picked picture; its file URI is returned as
        // the result data.
        File picture = tmp.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(main.grid_layout.getBackground() instanceof BitmapDrawable);
        // The background becomes a BitmapDrawable, and the file's path is stored under desktop_bg.
        assertEquals(picture.getPath(), PreferenceManager.getDefaultSharedPreferences(main).getString("desktop_bg", null));
    }

    /** The camera writes its picture while the process dies; the screen comes back from its saved state. */
    private static Bundle takePhotoAndDie(ActivityController<? extends Activity> screen, int requestCode) throws Exception {
        // The screen must already have started the camera for result with this code; the picture
        // is written to the URI the intent carries in EXTRA_OUTPUT.
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(requestCode, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.get().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle state = new Bundle();
        // Steps through the normal teardown order, saving the state before the activity is
        // destroyed; the caller builds a new instance from the returned bundle.
        screen.pause().saveInstanceState(state).stop().destroy();
        return state;
    }

    @Test
    public void photoTakenWhileTheProcessDiedBecomesTheBackgroundAndTheUserPicture() throws Exception {
        // With the permissions granted beforehand, desktop-menu row 0 starts the camera for result
        // 201 instead of asking.
        shadowOf(main.getApplication()).grantPermissions(MEDIA);
        ActivityController<MainActivity> desktop = Robolectric.buildActivity(MainActivity.class).setup();
        // main is replaced so clickDesktopMenuRow acts on this controller's activity rather than
        // the one from setUp.
        main = desktop.get();
        clickDesktopMenuRow(0);
        main = Robolectric.buildActivity(MainActivity.class).setup(takePhotoAndDie(desktop, 201)).get();
        // Called with null data, so the new instance must find the picture through the state
        // restored from the bundle.
        main.onActivityResult(201, Activity.RESULT_OK, null);
        assertTrue(main.grid_layout.getBackground() instanceof BitmapDrawable);

        ActivityController<UserSettingsActivity> settings = Robolectric.buildActivity(UserSettingsActivity.class).setup();
        // The camera button of the user settings screen starts its capture for result 100.
        settings.get().findViewById(R.id.tv_camera).performClick();
        UserSettingsActivity recreated = Robolectric.buildActivity(UserSettingsActivity.class)
                .setup(takePhotoAndDie(settings, 100)).get();
        recreated.onActivityResult(100, Activity.RESULT_OK, null);
        // The restored screen stores a user picture path once the result arrives.
        assertNotNull(LauncherPrefs.getUserPicPath(recreated));
    }

    @Test
    public void iconPickerSetsAThemeIconOnADesktopItem() {
        // a theme package that is not installed leaves the stored icons as they are
        new ThemeAppIconsDao().save(main.getPackageName(), "theme", "ComponentInfo{com.x/com.x.Main}", "App");
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("pkgeName", "com.missing.theme")).setup().get();
        assertEquals(1, main.themeAppIcons.size());
        // Saving the item first gives it the mID that the later query looks up.
        DesktopItem item = new DesktopItem("Mail", "App", "com.x", "com.x.Main", false);
        DesktopItemRecord.saveItem(item);
        new IconPickerDialog(main, item).showDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        GridView icons = (GridView) shadowOf(dialog).getView();
        // Picking icon 0 closes the dialog and marks the stored item to use the theme icon named
        // "theme" from this app's package.
        icons.performItemClick(null, 0, 0);
        assertTrue(!dialog.isShowing());
        // Reads the record back from the database by Id, so the check covers the saved state and
        // not just the object in memory.
        DesktopItemRecord saved = new com.activeandroid.query.Select().from(DesktopItemRecord.class)
                .where("Id = ?", item.mID).executeSingle();
        assertTrue(saved.useTheme);
        assertEquals("theme", saved.themeResIdName);
        assertEquals(main.getPackageName(), saved.themePackage);
    }
}
