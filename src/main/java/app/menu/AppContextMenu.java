/*
 * Shows a popup for one app entry, built from the `contex_menu` layout inflated once in the
 * constructor. `createMenu` binds a `DesktopItem` and appends four rows tagged 0 to 3 (open,
 * remove, uninstall, change icon), and the header row carries tag -1. `onClick` dispatches on the
 * tag and then always calls `hideMenu`, which empties the rows, so `createMenu` must run again
 * before each new `showMenu`. The context is cast to `MainActivity` in several handlers, so it
 * must be that activity. The caller must attach `getMenu()` to a layout itself.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.dialog.IconPickerDialog;
import com.calroro.ubuntu.dialog.LockedAppDialog;
import com.calroro.ubuntu.model.AppInfo;
import com.calroro.ubuntu.model.AppLaunchInfo;
import com.calroro.ubuntu.util.LauncherPrefs;
import com.kundan.themes.ubuntu.launcher.R;

import app.data.DesktopItemRecord;
import app.desktop.DesktopItem;
import app.desktop.MenuEntry;
import app.listener.ItemClickListener;

import java.util.ArrayList;

public class AppContextMenu implements View.OnClickListener {
    private Context context;
    private LinearLayout menu;
    private View viewContainer;
    private DesktopItem viewItem;
    private TextView titleTv;
    private ItemClickListener onViewItemClickListener;
    /**
     * When true and the item is locked, remove goes through `LockedAppDialog` with "unlock_app"
     * instead of deleting the record directly.
     */
    private boolean isLockedAppsFolder;


    public AppContextMenu(Context context, boolean isLockedApps, ItemClickListener itemClickListener) {
        this.context = context;
        this.isLockedAppsFolder = isLockedApps;
        onViewItemClickListener = itemClickListener;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params apply only once the caller adds the
        // view to a layout.
        viewContainer = layoutInflater.inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        LinearLayout mainLl = viewContainer.findViewById(R.id.ll_main);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        mainLl.setOnClickListener(this);
        // Tag -1 marks the header, which opens the app's system info
        mainLl.setTag(-1);
        // Empties the row container so the rows added by `createMenu` are the only ones shown.
        menu.removeAllViews();
    }

    /**
     * Opens the system details page for the package through a "package:" URI. If starting that
     * activity throws, it falls back to the general manage-applications settings screen.
     */
    private void startInfoActivity(String pkg) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + pkg));
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }

    private void changeIcon() {
        // The icon picker opens only when a theme package name is saved in `LauncherPrefs` and
        // `MainActivity` holds at least one theme icon; otherwise a toast asks the user to apply a
        // theme first.
        if (LauncherPrefs.getPkgName(context) != null && ((MainActivity) context).themeAppIcons.size() > 0) {
            new IconPickerDialog(context, viewItem).showDialog();
        } else {
            Toast.makeText(context, context.getString(R.string.apply_theme_first), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the item's identity, lock and user fields into a new `AppLaunchInfo` and hands it to
     * `MainActivity` with an empty string as the second argument.
     */
    private void open() {
        ((MainActivity) context).onItemClickListener(new AppLaunchInfo(viewItem.userId, viewItem.label,true, viewItem.pkg, viewItem.infoName, false, viewItem.isLocked, viewItem.isCurrentUser), "");
    }

    /**
     * A locked item inside the locked-apps folder is routed to the unlock dialog. Any other item
     * is deleted from storage and marked "AppEmpty" in place, and the listener is called with (0,
     * 0) so the caller can react.
     */
    private void removeItem() {
        if (viewItem.isLocked && isLockedAppsFolder) {
            removeLockedApp("unlock_app");
        } else {
            DesktopItemRecord.deleteItem(viewItem);
            viewItem.type = "AppEmpty";
            if (viewItem.icon != null) {
                // Frees the bitmap's pixel memory and then clears the field, so nothing later
                // draws a recycled bitmap, which Android rejects.
                viewItem.icon.recycle();
                viewItem.icon = null;
            }
            onViewItemClickListener.onItemClick(0, 0);
        }
    }

    /**
     * `LockedAppDialog` takes an `AppInfo`, so the item's fields are copied into a fresh one.
     * `actionType` is passed through unchanged: "unlock_app" from remove, "uninstall_app" from
     * uninstall.
     */
    private void removeLockedApp(String actionType) {
        AppInfo appInfo = new AppInfo();
        appInfo.mID = viewItem.mID;
        appInfo.userId = viewItem.userId;
        appInfo.label = viewItem.label;
        appInfo.pkg = viewItem.pkg;
        appInfo.activityInfoName = viewItem.infoName;
        appInfo.isHidden = viewItem.isHidden;
        appInfo.isLocked = viewItem.isLocked;
        appInfo.isCurrentUser = viewItem.isCurrentUser;
        new LockedAppDialog((Activity) context, appInfo, -1, actionType, onViewItemClickListener).showDialog();
    }

    private void unInstallApp() {
        // An unlocked app's package is first stored on `MainActivity.appToBeDeletedPkg` and then
        // passed to `uninstallApp`. A locked app must go through the dialog instead.
        if (!viewItem.isLocked) {
            ((MainActivity)context).appToBeDeletedPkg = viewItem.pkg;
            ((MainActivity) context).uninstallApp(((MainActivity)context).appToBeDeletedPkg, onViewItemClickListener);
        } else {
            removeLockedApp("uninstall_app");
        }
    }

    /**
     * List order fixes the row tags: 0 open, 1 remove, 2 uninstall, 3 change icon. Reordering here
     * without changing the switch in `onClick` would run the wrong action.
     */
    private ArrayList<MenuEntry> getAppMenu() {
        int icons[] = new int[]{R.drawable.folder_icon, R.drawable.remove, R.drawable.uninstall, R.drawable.change_icon};
        ArrayList<MenuEntry> itemMenu = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            MenuEntry entry = new MenuEntry();
            if (i == 0) {
                entry.label = context.getString(R.string.open);
                entry.icon = icons[i];
            } else if (i == 1) {
                entry.label = context.getString(R.string.remove);
                entry.icon = icons[i];
            } else if (i == 2) {
                entry.label = context.getString(R.string.uninstall);
                entry.icon = icons[i];
            } else {
                entry.label = context.getString(R.string.change_foler_icon);
                entry.icon = icons[i];
            }
            itemMenu.add(entry);
        }
        return itemMenu;
    }

    /**
     * Appends rows without clearing first, so it depends on the preceding `hideMenu` (or the
     * constructor) having emptied the container; otherwise rows would duplicate.
     */
    public void createMenu(DesktopItem item) {
        this.viewItem = item;
        titleTv.setText(item.label);
        ArrayList<MenuEntry> itemMenu = getAppMenu();
        for (int i = 0; i < itemMenu.size(); i++) {
            View view;
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            // Every row but the last uses `menu_item`. With four entries, indices 0 to 2 get it
            // and index 3 gets the last-row layout, whose divider is hidden below.
            if (i < itemMenu.size() - 1) {
                view = layoutInflater.inflate(R.layout.menu_item, null, false);
            } else {
                view = layoutInflater.inflate(R.layout.last_desktop_menu_item, null, false);
            }
            ((TextView) view.findViewById(R.id.item_text)).setText(itemMenu.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(itemMenu.get(i).icon);
            menu.addView(view);
            if (i == itemMenu.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            // The row index becomes the tag that `onClick` unboxes to choose the action.
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener carries an `Integer` tag set in this class: -1
        // for the header, 0 to 3 for rows.
        if ((int) v.getTag() == -1) {
            startInfoActivity(viewItem.pkg);
        } else {
            switch ((int) v.getTag()) {
                case 0:
                    open();
                    break;
                case 1:
                    removeItem();
                    break;
                case 2:
                    unInstallApp();
                    break;
                case 3:
                    changeIcon();
                    break;
            }
        }
        // Runs after every click, header included, so the menu always closes and loses its rows.
        hideMenu();
    }

    /**
     * Only makes the existing container visible and places it at (x, y) in its parent's
     * coordinates; it does not rebuild the rows.
     */
    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }
}
