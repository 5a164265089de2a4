/*
 * Asks for the app PIN in an alert dialog and runs one action only when the typed text equals the
 * stored PIN. A wrong PIN only shows a toast. The unlock branch clears the lock from the
 * locked-app table and from the desktop records, then tells the listener. Uninstall and launch go
 * through MainActivity, so the activity must be MainActivity for those actions.
 */
package com.calroro.ubuntu.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.db.LockedAppDao;
import com.calroro.ubuntu.model.AppInfo;
import com.calroro.ubuntu.model.AppLaunchInfo;
import com.calroro.ubuntu.util.LauncherPrefs;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.List;

import app.data.DesktopItemRecord;
import app.listener.ItemClickListener;

/**
 * Asks for the PIN of a locked app. When it is right the dialog does its action: "unlock_app"
 * unlocks the app, "uninstall_app" uninstalls it, "app_pin_start_menu" starts the start menu's
 * app at position, any other action (a tap on the app) opens it.
 */
public class LockedAppDialog {
    private Activity activity;
    private AppInfo appInfo;
    private AppLaunchInfo appLaunchInfo;
    private int position;
    private String actionType;
    private ItemClickListener listener;

    /**
     * Used with an AppInfo; the unlock and uninstall branches read appInfo and listener.
     */
    public LockedAppDialog(Activity activity, AppInfo appInfo, int position, String actionType, ItemClickListener listener) {
        this.activity = activity;
        this.appInfo = appInfo;
        this.actionType = actionType;
        this.listener = listener;
    }

    /**
     * Used with an AppLaunchInfo; listener stays null here, and the title and the launch branch
     * read appLaunchInfo.
     */
    public LockedAppDialog(Activity activity, AppLaunchInfo appLaunchInfo, int position, String actionType) {
        this.activity = activity;
        this.appLaunchInfo = appLaunchInfo;
        this.position = position;
        this.actionType = actionType;
    }

    public void showDialog() {
        final EditText pin = new EditText(activity);
        // Accepts digits only and masks them like a password.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pin.setHint(R.string.enter_pin);
        new AlertDialog.Builder(activity)
                .setTitle(appInfo != null ? appInfo.label : appLaunchInfo.label)
                .setView(pin)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text must equal the stored PIN exactly. Dialog buttons close
                        // the dialog either way, so after a wrong PIN the dialog has to be shown
                        // again.
                        if (pin.getText().toString().equals(LauncherPrefs.getAppPin(activity)))
                            doAction();
                        else
                            Toast.makeText(activity, R.string.wrong_pin, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void doAction() {
        // The constant goes first, so a null actionType falls through to the launch branch instead
        // of throwing.
        if ("unlock_app".equals(actionType)) {
            // The lock goes: its row, the app's place in the locked-apps folder and the items' flag.
            new LockedAppDao().deleteItem(appInfo.pkg, appInfo.isCurrentUser);
            // The locked-apps folder is matched by its localized label, the same string resource
            // the folder name is stored under.
            new Delete().from(DesktopItemRecord.class).where("parentFolder = ? and pkg = ? and isCurrentUser = ?",
                    activity.getString(R.string.locked_apps), appInfo.pkg, appInfo.isCurrentUser).execute();
            // Every record of this package and profile, in any folder, loses its locked flag.
            List<DesktopItemRecord> records = new Select().from(DesktopItemRecord.class)
                    .where("pkg = ? and isCurrentUser = ?", appInfo.pkg, appInfo.isCurrentUser).execute();
            for (DesktopItemRecord record : records) {
                record.isLocked = false;
                record.save();
            }
            // The listener is called only after all the database changes are done.
            listener.onItemClick(0, 0);
        } else if ("uninstall_app".equals(actionType)) {
            ((MainActivity) activity).uninstallApp(appInfo.pkg, listener);
        } else if ("app_pin_start_menu".equals(actionType)) {
            ((MainActivity) activity).listClickListener(position);
        } else {
            ((MainActivity) activity).launchApp(appLaunchInfo);
        }
    }
}
