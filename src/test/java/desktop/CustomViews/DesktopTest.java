/*
 * Robolectric tests that drive the desktop as a user does, by sending synthetic touches to
 * DesktopView at cell coordinates and clicking rows of the menus it opens: launching, removing,
 * locking with a PIN, uninstalling, and filling the Locked Apps folder through AppsListActivity.
 * Each test gets a fresh MainActivity with com.x.mail installed in the shadow package manager. The
 * helpers share timing: every touch, menu click or PIN entry advances the paused main looper, so
 * menus, dialogs and toasts exist before the next assertion reads them.
 */
package desktop.CustomViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroro.ubuntu.activity.AppsListActivity;
import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.activity.StartMenuTest;
import com.calroro.ubuntu.db.LockedAppDao;
import com.calroro.ubuntu.util.LauncherPrefs;
import com.kundan.themes.ubuntu.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;

import app.data.DesktopItemRecord;
import app.desktop.DesktopItem;
import app.helpers.BitmapHelper;

/**
 * The desktop as a user meets it: cells are 80 x 88 dp, filled column by column (Home, Trash,
 * Locked Apps, then what is added); a folder's tiles are 90 dp, three a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h800dp-mdpi")
public class DesktopTest {
    private MainActivity main;
    private DesktopView desktop;

    @Before
    public void setUp() {
        // Installs com.x.mail so the package counts as present until the uninstall test deletes
        // it.
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.x.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = "com.x.mail";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.getPackageManager()).installPackage(mail);
        desktop = main.desktopView;
        // Drains work posted during activity setup so the desktop's cells are in place before any
        // touch.
        idle(0);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap, or a long press when held. */
    private static void touch(View view, float x, float y, boolean hold) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding 1000 ms passes the long-press timeout; 10 ms stays a tap. The UP event takes the
        // advanced uptime as its event time, and the final 200 ms lets any menu, dialog or launch
        // settle.
        idle(hold ? 1000 : 10);
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(200);
    }

    private void touchCell(int cell, boolean hold) {
        // x = 40 is the middle of the first 80 dp column and y is the middle of the cell; at mdpi
        // dp equal pixels, so cell 3 (the first added item) is hit at y = 3 * 88 + 44 = 308.
        touch(desktop, 40, cell * 88 + 44, hold);
    }

    private View topMenu() {
        // The newest child of the desktop is the menu or folder view the last touch opened.
        return desktop.getChildAt(desktop.getChildCount() - 1);
    }

    private void clickMenuRow(int row) {
        ((ViewGroup) topMenu().findViewById(R.id.menu_container)).getChildAt(row).performClick();
        idle(0);
    }

    private static void enterPin(String pin) {
        // The PIN field is the first child of the dialog's custom view; pressing the positive
        // button submits it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(200);
    }

    private static DesktopItem app(String label, String pkg) {
        // Builds a desktop item of type "App" whose activity is pkg + ".Main".
        return new DesktopItem("", label, "App", pkg, pkg + ".Main", false, false, 0, true);
    }

    private ArrayList<String> labels(String folder) {
        ArrayList<String> labels = new ArrayList<>();
        // Reads the items stored under the folder, in ascending order, which is the order the
        // desktop fills its cells.
        for (DesktopItem item : BitmapHelper.getData(folder, "ASC"))
            labels.add(item.label);
        return labels;
    }

    @Test
    public void tapOnDesktopAppStartsIt() {
        main.addShortcut(app("Mail", "com.x.mail"));
        touchCell(3, false);
        // Cell 3 holds the first added item, so the tap launches its stored activity.
        assertEquals(new ComponentName("com.x.mail", "com.x.mail.Main"), shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void removedItemLosesRecordAndIsNoLongerDrawn() {
        // A long press on cell 1 (Trash) opens its item menu, whose row 1 removes the item.
        touchCell(1, true);
        assertEquals("Trash", ((TextView) topMenu().findViewById(R.id.item_lable)).getText().toString());
        clickMenuRow(1);
        assertEquals("[Home, Locked Apps]", labels("Desktop").toString());
        // Trash's cell now holds the folder
        touchCell(1, false);
        assertEquals("Locked Apps", ((TextView) topMenu().findViewById(R.id.item_lable)).getText().toString());
    }

    @Test
    public void removeInLockedAppsFolderAsksForPin() {
        LauncherPrefs.setAppPin(main, "1234");
        new LockedAppDao().save("Mail", "com.x.mail", true);
        touchCell(2, false);
        FolderView folder = topMenu().findViewById(R.id.folderView);
        // The first folder tile: with tiles 90 dp high, y = 12 + 45 = 57 is the middle of row 0.
        touch(folder, 70, 57, true);
        assertEquals("Mail", ((TextView) topMenu().findViewById(R.id.item_lable)).getText().toString());
        clickMenuRow(1);
        // A wrong PIN only shows a toast, and the locked row stays.
        enterPin("0000");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new LockedAppDao().getAll().size());

        touch(folder, 70, 57, true);
        clickMenuRow(1);
        enterPin("1234");
        assertEquals(0, new LockedAppDao().getAll().size());
        // the folder shows again, holding only the "+" tile
        touch(topMenu().findViewById(R.id.folderView), 70, 57, false);
        // Tapping the lone "+" tile opens AppsListActivity.
        assertEquals(AppsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPinLeavesLockedAppClosed() {
        LauncherPrefs.setAppPin(main, "1234");
        main.addShortcut(app("Mail", "com.x.mail"));
        new LockedAppDao().save("Mail", "com.x.mail", true);
        touchCell(3, false);
        // The PIN dialog appears instead of a launch, and a wrong PIN starts nothing.
        enterPin("9999");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        touchCell(3, false);
        enterPin("1234");
        assertEquals("com.x.mail", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void appLockedInStartMenuIsUninstalledFromDesktopOnlyWithItsPin() {
        LauncherPrefs.setAppPin(main, "1234");
        addLauncherApp("com.x.mail", "Mail");
        main.addShortcut(app("Mail", "com.x.mail"));
        main.findViewById(R.id.start_btn).performClick();
        // Long-clicking the first start-menu app and choosing popup row 3 locks it, so the desktop
        // uninstall (row 2) waits for the PIN.
        StartMenuTest.cell(main, 0).performLongClick();
        StartMenuTest.clickPopupRow(3);
        touchCell(3, true);
        clickMenuRow(2);
        assertNull(shadowOf(main).getNextStartedActivity());
        enterPin("1234");
        assertEquals(Intent.ACTION_DELETE, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void uninstallDropsRecordsOnlyOnceThePackageIsGone() {
        addLauncherApp("com.x.mail", "Mail");
        main.findViewById(R.id.start_btn).performClick();
        StartMenuTest.cell(main, 0).performLongClick();
        StartMenuTest.clickPopupRow(4);
        main.addShortcut(app("Mail", "com.x.mail"));
        touchCell(3, true);
        clickMenuRow(2);
        // Cancelling the uninstall keeps every record, because the package is still installed.
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        shadowOf(main).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        assertEquals("[Home, Trash, Locked Apps, Mail]", labels("Desktop").toString());

        touchCell(3, true);
        clickMenuRow(2);
        // Deleting the package and resetting ShadowLauncherApps makes it truly gone; only then
        // does the RESULT_OK drop its desktop record.
        shadowOf(main.getPackageManager()).deletePackage("com.x.mail");
        ShadowLauncherApps.reset();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("[Home, Trash, Locked Apps]", labels("Desktop").toString());
        // nor do the taskbar and the start menu hold it
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.taskbar_apps)).getChildCount());
        assertEquals(0, ((GridView) main.findViewById(R.id.gv_apps)).getAdapter().getCount());
    }

    /**
     * Builds a LauncherActivityInfo through its hidden constructor by reflection and registers it
     * for the current user with the shadow LauncherApps, so start menus and app lists see the app.
     */
    private void addLauncherApp(String pkg, String label) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(info, new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle());
        shadowOf(main.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(),
                ReflectionHelpers.callConstructor(LauncherActivityInfo.class, ClassParameter.from(Context.class, main),
                        ClassParameter.from(LauncherActivityInfoInternal.class, internal)));
    }

    @Test
    public void appsAddedThroughAppsListLandInFolderAndThe21stIsRefused() {
        String locked = main.getString(R.string.locked_apps);
        // Fills the Locked Apps folder with 18 apps, each stored both as a desktop record and as a
        // locked row.
        for (int i = 0; i < 18; i++) {
            DesktopItem item = app("App" + i, "com.x.app" + i);
            item.parentFolder = locked;
            DesktopItemRecord.saveItem(item);
            new LockedAppDao().save(item.label, item.pkg, true);
        }
        addLauncherApp("com.x.mail", "Mail");
        addLauncherApp("com.x.maps", "Maps");
        addLauncherApp("com.x.news", "News");
        touchCell(2, false);
        // the "+" tile follows the 18 apps: row 6, column 0
        touch(topMenu().findViewById(R.id.folderView), 70, 12 + 6 * 90 + 45, false);
        Intent addApps = shadowOf(main).getNextStartedActivity();
        // The intent names the target folder, which AppsListActivity receives.
        assertEquals(locked, addApps.getStringExtra("folderName"));

        AppsListActivity list = Robolectric.buildActivity(AppsListActivity.class, addApps).setup().get();
        ListView apps = list.findViewById(R.id.apps_list);
        // Selecting three apps would make 18 + 3 = 21, one past the folder's 20-app cap, so OK is
        // refused with a toast.
        for (int i = 0; i < 3; i++)
            apps.getAdapter().getView(i, null, apps).performClick();
        list.findViewById(R.id.tv_ok).performClick();
        assertEquals("You have selected 1 extra app(s)", ShadowToast.getTextOfLatestToast());
        // Tapping row 2 again deselects it, leaving two apps, and OK then succeeds.
        apps.getAdapter().getView(2, null, apps).performClick();
        list.findViewById(R.id.tv_ok).performClick();
        // Hands the list activity's result back to MainActivity as if it had finished.
        shadowOf(main).receiveResult(addApps, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle(200);

        // The folder and the locked table both reach the cap of 20.
        assertEquals(20, labels(locked).size());
        assertEquals(20, new LockedAppDao().getAll().size());
        // the folder shows again; the "+" tile's place holds Mail, now locked (no PIN set yet)
        touch(topMenu().findViewById(R.id.folderView), 70, 12 + 6 * 90 + 45, false);
        // Mail opens only after the PIN dialog is submitted, here with the empty entry.
        assertNull(shadowOf(main).getNextStartedActivity());
        enterPin("");
        assertEquals("com.x.mail", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }
}
