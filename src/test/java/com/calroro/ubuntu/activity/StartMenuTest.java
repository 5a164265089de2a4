/*
 * Exercises the start menu and the screens it leads to, against three apps registered with the
 * shadow LauncherApps before each test. They are added as Zeta, Alpha, Alarm, but the tests rely
 * on the grid showing Alarm, Alpha, Zeta at positions 0, 1 and 2. A test opens MainActivity, taps
 * start_btn, and reaches cells through cell and popup entries through clickPopupRow. It then
 * checks started intents, marker visibility, and what LockedAppDao, TaskBarAppDao and
 * LauncherPrefs hold. Other tests build AppsListActivity, HideAppSetPin and UserSettingsActivity
 * directly and drive their fields and buttons.
 */
package com.calroro.ubuntu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calroro.ubuntu.db.LockedAppDao;
import com.calroro.ubuntu.db.TaskBarAppDao;
import com.calroro.ubuntu.model.AppInfo;
import com.calroro.ubuntu.util.LauncherPrefs;
import com.kundan.themes.ubuntu.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartMenuTest.ShadowGlyphPaint.class)
public class StartMenuTest {
    /** Here no font has glyphs, so LauncherActivityInfo would trim every label away. */
    @Implements(Paint.class)
    public static class ShadowGlyphPaint extends ShadowPaint {
        /**
         * Reports every string as drawable, so each label comes through whole.
         */
        @Implementation
        protected boolean hasGlyph(String string) {
            return true;
        }
    }

    /**
     * Set in installApps before each test; install and the preference calls in the tests all use
     * this application context.
     */
    private Context context;

    @Before
    public void installApps() {
        context = RuntimeEnvironment.getApplication();
        install("com.z.zeta", "Zeta");
        install("com.a.alpha", "Alpha");
        install("com.a.alarm", "Alarm");
    }

    /**
     * Creates the LauncherActivityInfo through its constructor by reflection, wrapping a
     * LauncherActivityInfoInternal built from the ActivityInfo. The activity name is pkg +
     * ".Main", so "com.a.alpha" yields "com.a.alpha.Main", the class name the tests later expect a
     * tap to start. nonLocalizedLabel supplies the label without any string resource.
     */
    private void install(String pkg, String label) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(info, null, Process.myUserHandle())));
        // Registered under the current process's user handle, so queries for that user list the
        // app.
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
    }

    private static void idle() {
        // Runs only what is already due on the main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start menu's cell of the app at position (apps are sorted: Alarm, Alpha, Zeta). */
    public static View cell(MainActivity activity, int position) {
        // populateItems makes the shadow GridView create its child views without a layout pass, so
        // the cell at a position can be read straight after the menu opens.
        GridView grid = activity.findViewById(R.id.gv_apps);
        shadowOf(grid).populateItems();
        return grid.getChildAt(position);
    }

    /** Clicks a row of the popup window shown last. */
    public static void clickPopupRow(int row) {
        // Runs queued work first, so the popup's window has been added before the window list is
        // read.
        idle();
        // mViews holds the root view of each window added; the last entry is the window opened
        // most recently, here the popup.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        RecyclerView list = find(views.get(views.size() - 1), RecyclerView.class);
        // measure(0, 0) passes unspecified specs; the layout at 500x2000 then attaches view
        // holders, without which findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when nothing in the tree has that type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The ViewGroup test sits in the loop condition, so a leaf view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String startedComponent(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so two calls in a row see two
        // different starts, and it throws here if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tapInStartMenuStartsTheAppAndUserNameOpensSettings() throws Exception {
        // The name is stored as Ann before launch, then changed to Bob while the activity runs;
        // reopening the menu must show Bob, so the label is read again when start_btn is tapped.
        LauncherPrefs.setUserName(context, "Ann");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.start_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_menu).getVisibility());
        activity.findViewById(R.id.tv_user_name).performClick();
        assertEquals(UserSettingsActivity.class.getName(), startedComponent(activity));
        LauncherPrefs.setUserName(context, "Bob");
        activity.findViewById(R.id.start_btn).performClick();
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());

        // Position 1 is Alpha in the sorted order.
        View alpha = cell(activity, 1);
        // Picasso loads the icon on its own thread and hands it to the main looper.
        for (int i = 0; i < 250 && ((ImageView) alpha.findViewById(R.id.iv_icon)).getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(((ImageView) alpha.findViewById(R.id.iv_icon)).getDrawable());
        alpha.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.a.alpha.Main", started.getComponent().getClassName());
        // The start goes out as a launcher intent aimed at the app's main activity, and the menu
        // closes afterwards.
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(View.GONE, activity.findViewById(R.id.start_menu).getVisibility());
    }

    @Test
    public void hidingAndLockingMarkTheAppAndSurviveARestart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.start_btn).performClick();
        // Long-pressing Alarm at position 0 and picking popup entry 2 marks it hidden; the hidden
        // marker after the restart confirms this.
        cell(activity, 0).performLongClick();
        clickPopupRow(2);
        // No PIN yet: locking asks for one first, then locks the app.
        cell(activity, 0).performLongClick();
        // Popup entry 3 is the lock action.
        clickPopupRow(3);
        Intent setPin = shadowOf(activity).getNextStartedActivity();
        assertEquals(HideAppSetPin.class.getName(), setPin.getComponent().getClassName());
        // Nothing is locked while HideAppSetPin is still pending.
        assertTrue(new LockedAppDao().getAll().isEmpty());
        LauncherPrefs.setAppPin(context, "1234");
        // The PIN is stored directly and the result comes back as RESULT_CANCELED, yet Alarm is
        // locked afterwards, so the cancelled result code doesn't block the lock once a PIN
        // exists.
        shadowOf(activity).receiveResult(setPin, Activity.RESULT_CANCELED, null);
        assertEquals("com.a.alarm", new LockedAppDao().getAll().get(0).pkg);

        // A new MainActivity must rebuild the hidden and locked markers from storage, since none
        // of the first instance's views carry over.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        restarted.findViewById(R.id.start_btn).performClick();
        View alarm = cell(restarted, 0);
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.iv_hidden_icon).getVisibility());
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.iv_locked_icon).getVisibility());
        // Alpha was never locked; its marker is INVISIBLE, not GONE, so it still takes its space
        // in the cell.
        assertEquals(View.INVISIBLE, cell(restarted, 1).findViewById(R.id.iv_locked_icon).getVisibility());
        // A locked app asks for its PIN, and starts once it is given.
        alarm.performClick();
        // Tapping a locked app starts nothing until the PIN dialog is answered.
        assertNull(shadowOf(restarted).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the positive button before the started intent is read.
        idle();
        assertEquals("com.a.alarm.Main", startedComponent(restarted));
    }

    @Test
    public void longPressIsConsumedSoNoClickFollowsOnRelease() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.start_btn).performClick();
        // performLongClick returns true when the listener consumed the press; the empty start
        // queue shows no tap on Alpha followed.
        assertTrue(cell(activity, 1).performLongClick());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void taskbarAppStartsIsChangedAndRemoved() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.start_btn).performClick();
        // Position 2 is Zeta; popup entry 4 pins it to the taskbar, which then holds one child.
        cell(activity, 2).performLongClick();
        clickPopupRow(4);
        ViewGroup taskbar = activity.findViewById(R.id.taskbar_apps);
        assertEquals(1, taskbar.getChildCount());
        taskbar.getChildAt(0).performClick();
        assertEquals("com.z.zeta.Main", startedComponent(activity));

        taskbar.getChildAt(0).performLongClick();
        // Taskbar popup entry 0 opens the app picker, passing the pinned app's label under "name".
        clickPopupRow(0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("Zeta", pick.getStringExtra("name"));
        AppsListActivity list = Robolectric.buildActivity(AppsListActivity.class, pick).setup().get();
        ListView apps = list.findViewById(R.id.apps_list);
        // Item 1 of the picker's sorted list is Alpha; its result, handed back to MainActivity,
        // replaces Zeta in the same taskbar slot and in TaskBarAppDao.
        shadowOf(apps).performItemClick(1);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Alpha", new TaskBarAppDao().getAll().get(0).name);
        taskbar.getChildAt(0).performClick();
        assertEquals("com.a.alpha.Main", startedComponent(activity));

        taskbar.getChildAt(0).performLongClick();
        // Taskbar popup entry 1 removes the pinned app from the view and from storage.
        clickPopupRow(1);
        assertEquals(0, taskbar.getChildCount());
        assertTrue(new TaskBarAppDao().getAll().isEmpty());
    }

    @Test
    public void searchFieldFiltersByPrefix() {
        AppsListActivity activity = Robolectric.buildActivity(AppsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.apps_list);
        // All three installed apps are listed while the search field is empty.
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.search_field)).setText("AL");
        // "AL" leaves Alarm and Alpha, so case is ignored, and Alarm coming first shows the sorted
        // order is kept.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Alarm", ((AppInfo) list.getAdapter().getItem(0)).label);
        ((EditText) activity.findViewById(R.id.search_field)).setText("eta");
        // "eta" sits inside Zeta but not at its start, so only prefixes match.
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.search_field)).setText("");
        // Clearing the text brings back the full list of three.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void addAppsModeReturnsTheSelectedApps() {
        // Add-apps mode; the folderName extra is expected back unchanged in the result.
        Intent intent = new Intent(context, AppsListActivity.class).putExtra("isAddApps", true).putExtra("folderName", "Games");
        AppsListActivity activity = Robolectric.buildActivity(AppsListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.apps_list);
        // Creates the rows without a layout pass, so getChildAt reaches them by position.
        shadowOf(list).populateItems();
        // Taps Alarm once and Zeta twice; the second tap on Zeta clears its selection, so only
        // Alarm is returned.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        list.getChildAt(2).performClick();
        activity.findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<AppInfo> selected = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedApps");
        assertEquals(1, selected.size());
        assertEquals("com.a.alarm", selected.get(0).pkg);
        assertEquals("Games", shadowOf(activity).getResultIntent().getStringExtra("folderName"));
    }

    /**
     * Fills the old, new and confirm fields, taps done and returns the activity, so the caller can
     * check isFinishing. With isSetPin true an empty old PIN is passed and no old-PIN error is
     * expected.
     */
    private HideAppSetPin enterPins(boolean isSetPin, String old, String pin, String confirm) {
        Intent intent = new Intent(context, HideAppSetPin.class).putExtra("isSetPin", isSetPin);
        HideAppSetPin activity = Robolectric.buildActivity(HideAppSetPin.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_enter_old_pin)).setText(old);
        ((EditText) activity.findViewById(R.id.et_enter_pin)).setText(pin);
        ((EditText) activity.findViewById(R.id.et_confirm_pin)).setText(confirm);
        activity.findViewById(R.id.tv_done).performClick();
        return activity;
    }

    @Test
    public void hideAppSetPinRefusesBadPinsAndStoresAGoodOne() {
        // A confirm field that differs keeps the screen open, shows a toast and stores nothing,
        // leaving the PIN as an empty string.
        assertFalse(enterPins(true, "", "1234", "1235").isFinishing());
        assertEquals("Pin doesn't match", ShadowToast.getTextOfLatestToast());
        assertEquals("", LauncherPrefs.getAppPin(context));
        assertTrue(enterPins(true, "", "1234", "1234").isFinishing());
        assertEquals("1234", LauncherPrefs.getAppPin(context));

        // In change mode the old PIN must equal the stored one, here 1234; a wrong one is refused
        // with its own toast.
        assertFalse(enterPins(false, "0000", "5678", "5678").isFinishing());
        assertEquals("Incorrect old Pin", ShadowToast.getTextOfLatestToast());
        assertTrue(enterPins(false, "1234", "5678", "5678").isFinishing());
        assertEquals("5678", LauncherPrefs.getAppPin(context));
    }

    @Test
    public void changePinEntryShowsOnceAPinExistsAndTheNewPinOpensLockedApps() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The change-PIN entry stays gone while no PIN is stored. The menu is toggled again after
        // a PIN and a locked Alarm are written directly, and then the entry is visible.
        View changePin = activity.findViewById(R.id.tv_change_pin);
        activity.findViewById(R.id.start_btn).performClick();
        assertEquals(View.GONE, changePin.getVisibility());
        activity.findViewById(R.id.start_btn).performClick();
        LauncherPrefs.setAppPin(context, "1234");
        new LockedAppDao().save("Alarm", "com.a.alarm", true);
        activity.findViewById(R.id.start_btn).performClick();
        assertEquals(View.VISIBLE, changePin.getVisibility());
        changePin.performClick();
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(HideAppSetPin.class.getName(), change.getComponent().getClassName());
        // Passes on the intent's isSetPin extra, with true when it is missing; because the old PIN
        // 1234 is accepted, the stored PIN becomes 5678.
        assertTrue(enterPins(change.getBooleanExtra("isSetPin", true), "1234", "5678", "5678").isFinishing());

        activity.findViewById(R.id.start_btn).performClick();
        // Tries the old PIN 1234 and then the new 5678 on Alarm; just one start follows, and the
        // start queue is empty after it, so the old PIN no longer opens the app.
        for (String pin : new String[]{"1234", "5678"}) {
            cell(activity, 0).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            find(dialog.getWindow().getDecorView(), EditText.class).setText(pin);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals("com.a.alarm.Main", startedComponent(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyUserNameIsRefused() {
        UserSettingsActivity activity = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_username);
        // An empty name sets the error text "Empty" on the field and keeps the screen open; a
        // non-empty one is saved and the screen finishes.
        name.setText("");
        activity.findViewById(R.id.tv_done).performClick();
        assertEquals("Empty", name.getError().toString());
        assertFalse(activity.isFinishing());
        name.setText("Ann");
        activity.findViewById(R.id.tv_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Ann", LauncherPrefs.getUserName(context));
    }
}
