/*
 * Holds the mutable state of one desktop entry: what it is (the `type` string, package, activity
 * name, URL), how it looks (label, bitmap, theme and mask settings), where it sits (two coordinate
 * pairs and a parent folder name) and widget sizing. The constructors each fill a different subset
 * of fields, and every field a constructor skips keeps its declared default. The context menus
 * read these fields to launch, remove or uninstall the entry. On removal they change `type` and
 * `icon` in place, so every holder of the same object sees the change.
 */
package app.desktop;

import android.graphics.Bitmap;
import android.view.View;

public class DesktopItem {
    /**
     * Starts at -1 until a caller assigns one. `AppContextMenu` copies it into `AppInfo.mID` when
     * a locked app goes through the dialog.
     */
    public long mID = -1;
    /**
     * The context menus overwrite this with "AppEmpty" after deleting the item's stored record.
     */
    public String type;
    public String label = "";
    public String pkg;
    public String infoName;
    public String url;
    /**
     * Recycled and set to null when the item is removed through a context menu, so readers must
     * handle null.
     */
    public Bitmap icon;
    public View view;
    public boolean isHidden;
    public boolean isLocked;
    public int noti_count;
    public String resIdName;
    public int notiColor;
    public String time;
    public boolean isDraging;
    public boolean useMask = false;
    /**
     * Both coordinate pairs start at -1, and no constructor here sets them.
     */
    public int xP = -1, yP = -1;
    public int xL = -1, yL = -1;
    /**
     * Defaults to "Desktop", and no constructor here changes it.
     */
    public String parentFolder = "Desktop";
    public String themePackage;
    public String themeResIdName;
    public boolean useTheme = false;
    public int folderIconIndex;
    public boolean isSystemWidget = false;
    public int widgetId;
    public String userId = "";
    public boolean isCurrentUser = true;
    /**
     * New items get a 150 by 150 dp widget size unless a caller sets these later.
     */
    public int widgetWidthDp = 150;
    public int widgetHeightDp = 150;


    public DesktopItem(){
    }

    /**
     * Fills app identity, visibility, lock and user fields. `resIdName`, `url` and the theme
     * fields stay at their defaults (null or false).
     */
    public DesktopItem(String userId, String label, String type, String pkg, String infoName, boolean isHidden, boolean isLocked, int noti_count, boolean isCurrentUser) {
        this.userId = userId;
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.isLocked = isLocked;
        this.noti_count = noti_count;
        this.isCurrentUser = isCurrentUser;
    }

    /**
     * Same as the previous constructor, but also sets the theme package, theme resource name,
     * `useTheme` and `useMask`.
     */
    public DesktopItem(String userId, String label, String type, String pkg, String infoName, boolean isHidden, boolean isLocked, int noti_count, boolean useTheme, boolean useMask, String themePackage, String themeResIdName, boolean isCurrentUser) {
        this.userId = userId;
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.isLocked = isLocked;
        this.noti_count = noti_count;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
        this.isCurrentUser = isCurrentUser;
    }

    /**
     * Sets `isHidden` and `isLocked` to false explicitly, which matches their defaults. `userId`
     * stays "" and `isCurrentUser` stays true.
     */
    public DesktopItem(String label, String type, String resIdName,String pkg, int noti_count) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
        this.isHidden = false;
        this.isLocked = false;
        this.noti_count = noti_count;
    }

    /**
     * The `folderIconIndx` parameter is stored in `folderIconIndex`, and `isLocked` keeps its
     * default of false.
     */
    public DesktopItem(String label, String type, String resIdName,String pkg, boolean isHidden, int noti_count,int folderIconIndx) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
        this.folderIconIndex = folderIconIndx;
    }

    public DesktopItem(String label, String type, String resIdName,String pkg) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
    }

    /**
     * The only constructor that sets `url` and `time`, which `ItemContextMenu` passes on to
     * `AppLaunchInfo` when opening the item.
     */
    public DesktopItem(String label, String type,String pkg, String url,String time) {
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.url = url;
        this.time = time;
    }

    public DesktopItem(String label, String type,String pkg, String infoName, boolean isHidden) {
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }

    /**
     * The `resIdThemeName` parameter ends up in `themeResIdName`, while `resIdName` keeps the
     * non-theme resource name.
     */
    public DesktopItem(String label, String type, String resIdName, String pkg, boolean useTheme, boolean useMask, String themePackage, String resIdThemeName) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = resIdThemeName;
    }

}
