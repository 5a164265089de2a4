/*
 * A RelativeLayout that is the launcher's desktop. It paints its items itself in onDraw, on a grid
 * of 80 by 88 dp cells filled top to bottom and then left to right, and hosts widget views and
 * popup menus as child views. onTouchEvent records where each press starts, then passes the events
 * to a GestureDetector built with DesktopGestureListener; the tap and long-press handlers below
 * read that point. Items and widgets come from BitmapHelper.getData and locks from LockedAppDao,
 * and every menu, including an open folder, stays in menus until hideMenu removes it.
 */
package desktop.CustomViews;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calroro.ubuntu.activity.AppsListActivity;
import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.db.LockedAppDao;
import com.calroro.ubuntu.db.LockedAppInfo;
import com.calroro.ubuntu.model.AppLaunchInfo;
import com.kundan.themes.ubuntu.launcher.R;

import app.data.DesktopItemRecord;
import app.desktop.DesktopItem;
import app.folder.FolderMenu;
import app.helpers.BitmapHelper;
import app.listener.ItemClickListener;
import app.menu.AppContextMenu;
import app.menu.DesktopContextMenu;
import app.menu.DesktopMenu;
import app.menu.ItemContextMenu;
import app.menu.WidgetResizeMenu;
import app.menu.WidgetsMenu;
import app.weather.WeatherWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop. It draws its items (icon and label, one grid cell each, filled column by column) and
 * holds the widget views and the open menus as children.
 */
public class DesktopView extends RelativeLayout {
    /**
     * Desktop records in ascending order, each holding its own icon bitmap; the order decides
     * which cell each item is drawn in.
     */
    private ArrayList<DesktopItem> items = new ArrayList<>();
    /**
     * Only widgets that got a view. Their views are added from child index 0 upward, so they stay
     * below menus added later.
     */
    private ArrayList<DesktopItem> widgets = new ArrayList<>();
    /**
     * Every view added by addMenu, an open folder included; hideMenu removes them all.
     */
    private ArrayList<View> menus = new ArrayList<>();
    /**
     * Label of the folder on screen, or null. showFolder sets it and hideMenu clears it.
     */
    private String openFolder;
    private GestureDetector gestureDetector;
    private TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int cellWidth, cellHeight, iconSize, padding;
    /**
     * touchX and touchY hold the last press in view coordinates. dragX and dragY hold the finger's
     * offset inside a dragged widget, in raw screen coordinates.
     */
    private float touchX, touchY, dragX, dragY;
    /**
     * The widget being dragged, so that the offset is taken only once per drag.
     */
    private View dragView;

    /**
     * Refreshes the desktop (and the open folder) after a menu removed, unlocked or uninstalled an
     * app.
     */
    private ItemClickListener refreshListener = new ItemClickListener() {
        @Override
        public void onItemClick(int index, int position) {
            // Saves the folder label before reloading, then reopens that folder so its contents
            // reflect the change too.
            String folder = openFolder;
            loadItems();
            if (folder != null)
                showFolder(folder);
        }
    };

    public DesktopView(Context context) {
        this(context, null);
    }

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this flag is cleared, and onDraw is what paints every
        // item.
        setWillNotDraw(false);
        cellWidth = dp(80);
        cellHeight = dp(88);
        iconSize = dp(48);
        padding = dp(8);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(dp(12));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // The dark shadow keeps white labels readable over light wallpapers.
        labelPaint.setShadowLayer(dp(2), 0, dp(1), Color.BLACK);
        gestureDetector = new GestureDetector(context, new DesktopGestureListener(this, context));
    }

    private int dp(int dp) {
        return BitmapHelper.convertDpToPixel(getContext(), dp);
    }

    /**
     * Loads the desktop items and the widgets from the database again and redraws.
     */
    public void refresh() {
        loadItems();
        // Old widget views are removed before the list is rebuilt, so a refresh never leaves
        // duplicates.
        for (DesktopItem widget : widgets)
            removeView(widget.view);
        widgets.clear();
        // The cast needs the desktop to sit inside MainActivity, which builds the system widget
        // views.
        MainActivity activity = (MainActivity) getContext();
        for (DesktopItem widget : BitmapHelper.getData("Widgets", "ASC")) {
            // Records that are neither system widgets nor of type "WeatherWidget" get a null view
            // and are skipped.
            widget.view = widget.isSystemWidget ? activity.createSystemWidgetView(widget.widgetId)
                    : "WeatherWidget".equals(widget.type) ? new WeatherWidget(activity).getViewContainer() : null;
            if (widget.view == null)
                continue;
            LayoutParams params = widget.isSystemWidget ? new LayoutParams(dp(widget.widgetWidthDp), dp(widget.widgetHeightDp))
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A widget never dragged stands at the top right.
            if (widget.xP < 0)
                params.addRule(ALIGN_PARENT_RIGHT);
            // Index widgets.size() puts each widget right after the ones added before it and ahead
            // of any menu view.
            addView(widget.view, widgets.size(), params);
            if (widget.xP >= 0) {
                // Saved positions are pixels from the top left, as written by systemWidgetTouch.
                widget.view.setX(widget.xP);
                widget.view.setY(widget.yP);
            }
            widgets.add(widget);
        }
    }

    private void loadItems() {
        // The old bitmaps are recycled before the list is replaced, since nothing draws them after
        // this point.
        for (DesktopItem item : items)
            if (item.icon != null)
                item.icon.recycle();
        items = BitmapHelper.getData("Desktop", "ASC");
        for (DesktopItem item : items)
            item.icon = loadIcon(item);
        // Locks are applied after loading, so isLocked follows LockedAppDao rather than the value
        // stored in the record.
        followLocks(items);
        invalidate();
    }

    /**
     * An app's icon comes from the package manager (LauncherApps for another profile), a themed
     * item's from its theme package, any other item's from its drawable resIdName.
     */
    Bitmap loadIcon(DesktopItem item) {
        PackageManager pm = getContext().getPackageManager();
        Drawable drawable = null;
        try {
            if (item.useTheme && item.themePackage != null) {
                Resources res = pm.getResourcesForApplication(item.themePackage);
                drawable = res.getDrawable(res.getIdentifier(item.themeResIdName, "drawable", item.themePackage), null);
            } else if ("App".equals(item.type) && !item.isCurrentUser) {
                LauncherApps launcherApps = (LauncherApps) getContext().getSystemService(Context.LAUNCHER_APPS_SERVICE);
                // Takes the first activity's badged icon, then replaces it with the icon of the
                // activity whose name equals infoName. With activities A and B and infoName B, B's
                // icon wins. Density 0 asks for the default density.
                for (LauncherActivityInfo info : launcherApps.getActivityList(item.pkg, ((MainActivity) getContext()).getUser(item.userId)))
                    if (drawable == null || info.getName().equals(item.infoName))
                        drawable = info.getBadgedIcon(0);
            } else if ("App".equals(item.type)) {
                drawable = item.infoName != null ? pm.getActivityIcon(new ComponentName(item.pkg, item.infoName)) : pm.getApplicationIcon(item.pkg);
            } else if (item.resIdName != null) {
                drawable = getResources().getDrawable(getResources().getIdentifier(item.resIdName, "drawable", getContext().getPackageName()), null);
            }
        } catch (Exception e) {
            // an app or theme no longer installed gets the default icon
        }
        if (drawable == null)
            drawable = pm.getDefaultActivityIcon();
        // Each icon is redrawn into a square bitmap of iconSize, so the grid never depends on the
        // source image's size.
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, iconSize, iconSize);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int rows() {
        // At least one row, so the divisions below cannot fail before layout while the height is
        // 0. A 1000 px height with 264 px cells gives 3 rows.
        return Math.max(1, getHeight() / cellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cell = 0;
        for (DesktopItem item : items) {
            if ("AppEmpty".equals(item.type))
                continue;
            // Column by column: with 3 rows, cell 4 is column 1, row 1. Only drawn items move cell
            // on, so AppEmpty records leave no gap.
            int x = cell / rows() * cellWidth, y = cell % rows() * cellHeight;
            cell++;
            // The icon is centred across the cell, one padding below the cell's top edge.
            if (item.icon != null)
                canvas.drawBitmap(item.icon, x + (cellWidth - iconSize) / 2f, y + padding, null);
            // The label is cut with an ellipsis to the cell width minus padding. Its baseline sits
            // below the icon, two paddings plus one text height down from the cell's top.
            canvas.drawText(TextUtils.ellipsize(item.label, labelPaint, cellWidth - padding, TextUtils.TruncateAt.END).toString(),
                    x + cellWidth / 2f, y + padding * 2 + iconSize + labelPaint.getTextSize(), labelPaint);
        }
    }

    /**
     * The drawn item under the point, or null.
     */
    private DesktopItem itemAt(float x, float y) {
        int cell = 0;
        for (DesktopItem item : items) {
            if ("AppEmpty".equals(item.type))
                continue;
            // Uses the same cell order as onDraw, so the two must change together. The y bound
            // leaves out the strip below the last full row, where no cell is drawn.
            if (cell / rows() == (int) (x / cellWidth) && cell % rows() == (int) (y / cellHeight) && y < rows() * cellHeight)
                return item;
            cell++;
        }
        return null;
    }

    private DesktopItem widgetAt(float x, float y) {
        // the newest, drawn on top, first
        for (int i = widgets.size() - 1; i >= 0; i--) {
            DesktopItem widget = widgets.get(i);
            View view = widget.view;
            // The bounds are in this view's coordinates, the same ones the press point uses.
            if (x >= view.getX() && x < view.getX() + view.getWidth() && y >= view.getY() && y < view.getY() + view.getHeight())
                return widget;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        // Returning true on ACTION_DOWN is what keeps the rest of the gesture's events coming to
        // this view.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * A held move drags the system widget; where it is dropped is saved in its record.
     */
    public void systemWidgetTouch(WidgetHostView view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragView != view) {
                dragView = view;
                // Uses raw coordinates and keeps the finger's offset. A view at x 100 with the
                // finger at 150 gives dragX 50, so moving the finger to 200 puts the view at 150.
                dragX = event.getRawX() - view.getX();
                dragY = event.getRawY() - view.getY();
            }
            view.setX(event.getRawX() - dragX);
            view.setY(event.getRawY() - dragY);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            dragView = null;
            for (DesktopItem widget : widgets) {
                if (widget.view == view) {
                    // The position is stored as whole pixels in the widget's record, where refresh
                    // reads it back.
                    widget.xP = (int) view.getX();
                    widget.yP = (int) view.getY();
                    DesktopItemRecord.saveItem(widget);
                }
            }
        }
    }

    /**
     * A long press: the resize menu over a system widget, the app menu over an app, the item menu
     * over another item, else the desktop menu with the widgets menu under it.
     */
    public boolean isWidgetContained() {
        // Removes any menus already showing, so only one set is on screen at a time.
        hideMenu();
        DesktopItem widget = widgetAt(touchX, touchY);
        // Widgets are checked before items, so a widget lying over an icon takes the long press.
        if (widget != null && widget.isSystemWidget) {
            WidgetResizeMenu menu = new WidgetResizeMenu(getContext(), widget, this);
            menu.createMenu();
            Point point = addMenu(menu.getMenu(), 220, touchX, touchY, 0);
            menu.showMenu(point.x, point.y);
            return true;
        }
        DesktopItem item = itemAt(touchX, touchY);
        if (item != null && "App".equals(item.type)) {
            showAppMenu(item, false, touchX, touchY);
        } else if (item != null) {
            ItemContextMenu menu = new ItemContextMenu(getContext());
            menu.createMenu(item);
            Point point = addMenu(menu.getMenu(), 220, touchX, touchY, 0);
            menu.showMenu(point.x, point.y);
        } else {
            DesktopMenu desktopMenu = new DesktopMenu(getContext(), this);
            desktopMenu.createMenu();
            WidgetsMenu widgetsMenu = new WidgetsMenu(getContext(), this);
            widgetsMenu.createMenu();
            // The widgets menu's height is reserved so the pair is placed where both fit, with the
            // widgets menu directly under the desktop menu.
            int height = measure(widgetsMenu.getMenu(), 220);
            Point point = addMenu(desktopMenu.getMenu(), 220, touchX, touchY, height);
            desktopMenu.showMenu(point.x, point.y);
            // The view is added here without a place of its own; showMenu on the next line places
            // it.
            addMenu(widgetsMenu.getMenu(), 220, 0, 0, 0);
            widgetsMenu.showMenu(point.x, point.y + desktopMenu.getMenu().getMeasuredHeight());
        }
        // Returns true only in the system widget case.
        return false;
    }

    /**
     * AppContextMenu for an app of the desktop or of the open folder (locked-apps mode in the
     * locked-apps folder).
     */
    void showAppMenu(DesktopItem item, boolean isLockedApps, float x, float y) {
        // refreshListener lets the menu reload the desktop and the open folder after it changes an
        // app.
        AppContextMenu menu = new AppContextMenu(getContext(), isLockedApps, refreshListener);
        menu.createMenu(item);
        Point point = addMenu(menu.getMenu(), 220, x, y, 0);
        menu.showMenu(point.x, point.y);
    }

    /**
     * DesktopContextMenu where the desktop was last touched.
     */
    public void showDesktopContextMenu() {
        hideMenu();
        DesktopContextMenu menu = new DesktopContextMenu((Activity) getContext(), this);
        menu.createMenu();
        Point point = addMenu(menu.getMenu(), 220, touchX, touchY, 0);
        menu.showMenu(point.x, point.y);
    }

    private int measure(View menu, int widthDp) {
        // An exact width with an unbounded height gives the menu's natural height at that width.
        menu.measure(MeasureSpec.makeMeasureSpec(dp(widthDp), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return menu.getMeasuredHeight();
    }

    /**
     * Adds a menu's view and gives the place where it (and extraHeight under it) fits on the desktop.
     */
    private Point addMenu(View menu, int widthDp, float x, float y, int extraHeight) {
        int height = measure(menu, widthDp) + extraHeight;
        // Added after the widgets, so menus are drawn above them.
        addView(menu, new LayoutParams(dp(widthDp), LayoutParams.WRAP_CONTENT));
        menus.add(menu);
        // Clamps so the menu stays inside the desktop and never goes below 0. On a 1080 px wide
        // view with a 660 px menu, x 900 becomes 420.
        return new Point((int) Math.max(0, Math.min(x, getWidth() - dp(widthDp))), (int) Math.max(0, Math.min(y, getHeight() - height)));
    }

    private boolean isMenuShowing() {
        for (View menu : menus)
            if (menu.getVisibility() == VISIBLE)
                return true;
        return false;
    }

    /**
     * A tap hides a showing menu, else opens the item under it.
     */
    public void desktopOnClick() {
        if (isMenuShowing()) {
            hideMenu();
            return;
        }
        DesktopItem item = itemAt(touchX, touchY);
        if (item != null)
            openItem(item);
    }

    /**
     * Opens the desktop item with this label (ItemContextMenu's Open of a folder, Home or Trash).
     */
    public void openItem(String label) {
        // The first drawn item with that label wins; when labels repeat, only the first is
        // reached.
        for (DesktopItem item : items)
            if (item.label.equals(label) && !"AppEmpty".equals(item.type)) {
                openItem(item);
                return;
            }
    }

    private void openItem(DesktopItem item) {
        MainActivity activity = (MainActivity) getContext();
        // Chooses by type: folders open here, Home and Trash open in the explorer, apps launch
        // through MainActivity, and any other type launches with its url and time.
        if ("Folder".equals(item.type))
            showFolder(item.label);
        else if ("Home".equals(item.type) || "Trash".equals(item.type))
            activity.openFileExplorer(item.type, null);
        else if ("App".equals(item.type))
            activity.onItemClickListener(new AppLaunchInfo(item.userId, item.label, true, item.pkg, item.infoName, item.isHidden, item.isLocked, item.isCurrentUser), "");
        else
            activity.onItemClickListener(new AppLaunchInfo(item.userId, item.label, true, item.pkg, item.url, item.time, item.isCurrentUser), item.time);
    }

    /**
     * Opens FolderMenu with the folder's items; the locked-apps folder lists the locked apps.
     */
    public void showFolder(final String label) {
        // hideMenu clears openFolder, so the label has to be set after it, not before.
        hideMenu();
        openFolder = label;
        // Compared with the locked-apps string, so that folder's contents come from the lock table
        // rather than from its own records.
        final ArrayList<DesktopItem> folderItems = label.equals(getContext().getString(R.string.locked_apps))
                ? lockedApps(label) : BitmapHelper.getData(label, "ASC");
        for (DesktopItem item : folderItems)
            item.icon = loadIcon(item);
        followLocks(folderItems);
        FolderMenu menu = new FolderMenu(getContext(), folderItems, label, this);
        menu.setOnViewClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int index, int position) {
                // (0,0) is the close button; (1,position) a tap on the folder's tile at position.
                hideMenu();
                if (index == 0)
                    return;
                // position indexes folderItems, the same list that was handed to FolderMenu.
                DesktopItem item = folderItems.get(position);
                // Request code 30 passes isAddApps and the folder's name to AppsListActivity.
                if ("AddApps".equals(item.type))
                    ((Activity) getContext()).startActivityForResult(new Intent(getContext(), AppsListActivity.class)
                            .putExtra("isAddApps", true).putExtra("folderName", label), 30);
                else
                    openItem(item);
            }
        });
        addMenu(menu.getMenu(), 320, 0, 0, 0);
        // Centred horizontally at 320 dp wide and 24 dp from the top; x becomes 0 when the view is
        // narrower than the menu.
        menu.showMenu(Math.max(0, (getWidth() - dp(320)) / 2), dp(24));
    }

    /**
     * An app is locked while LockedAppDao holds a row for its package and profile, as in the start
     * menu.
     */
    private void followLocks(ArrayList<DesktopItem> items) {
        List<LockedAppInfo> rows = new LockedAppDao().getAll();
        for (DesktopItem item : items) {
            // Reset first, so an app unlocked since the last load is cleared. An app is locked
            // when any row matches both its package and its profile flag.
            item.isLocked = false;
            for (LockedAppInfo row : rows)
                item.isLocked |= row.pkg.equals(item.pkg) && row.isCurrentUser == item.isCurrentUser;
        }
    }

    /**
     * One item per LockedAppDao row: the folder's record of that app, or an item made from the row.
     */
    private ArrayList<DesktopItem> lockedApps(String label) {
        ArrayList<DesktopItem> records = BitmapHelper.getData(label, "ASC");
        ArrayList<DesktopItem> lockedApps = new ArrayList<>();
        for (LockedAppInfo row : new LockedAppDao().getAll()) {
            DesktopItem app = null;
            // When a folder holds duplicates, the last matching record wins.
            for (DesktopItem record : records)
                if (row.pkg.equals(record.pkg) && row.isCurrentUser == record.isCurrentUser)
                    app = record;
            if (app == null) {
                // An app that is locked but has no record in the folder still gets a tile, named
                // from the row.
                app = new DesktopItem("", row.name, "App", row.pkg, null, false, true, 0, row.isCurrentUser);
                // parentFolder ties the made item to this folder, as the stored records are tied.
                app.parentFolder = label;
            }
            app.isLocked = true;
            lockedApps.add(app);
        }
        return lockedApps;
    }

    /**
     * Hides the desktop menus and the open folder, and redraws.
     */
    public void hideMenu() {
        for (View menu : menus)
            removeView(menu);
        menus.clear();
        openFolder = null;
        // Redraws so the desktop shows again without the removed menus.
        invalidate();
    }

    /**
     * Lays the system widgets out again at their widgetWidthDp and widgetHeightDp.
     */
    public void refreshWidgets(boolean isResize) {
        for (DesktopItem widget : widgets) {
            // Only system widgets take a set size; the others wrap their content.
            if (widget.isSystemWidget) {
                LayoutParams params = (LayoutParams) widget.view.getLayoutParams();
                params.width = dp(widget.widgetWidthDp);
                params.height = dp(widget.widgetHeightDp);
                widget.view.setLayoutParams(params);
            }
        }
    }

    /**
     * The tile drawn behind each item of a folder.
     */
    public Drawable getIconBg() {
        GradientDrawable iconBg = new GradientDrawable();
        // A translucent black fill with corners rounded to 6 dp.
        iconBg.setColor(0x66000000);
        iconBg.setCornerRadius(dp(6));
        return iconBg;
    }
}
