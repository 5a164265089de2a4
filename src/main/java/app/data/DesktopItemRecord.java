/*
 * Stores desktop items in ActiveAndroid's DesktopItems table and turns rows back into items.
 * saveItem copies each field of a DesktopItem into a row, then writes the saved row id back into
 * mID. The row is fetched by mID, or made new when mID is -1 or no row has that id. toDesktopItem
 * copies the other way and carries the id along, deleteItem removes by that id, and
 * getSystemWidget finds a widget row by folder, widget flag and widget id.
 */
package app.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import app.desktop.DesktopItem;

/**
 * The stored form of a DesktopItem: a desktop icon, a folder's item or a widget. parentFolder
 * tells where it stands ("Desktop", "Widgets" or a folder's label).
 */
@Table(name = "DesktopItems")
public class DesktopItemRecord extends Model {
    @Column(name = "type")
    public String type;
    @Column(name = "label")
    public String label;
    @Column(name = "pkg")
    public String pkg;
    @Column(name = "infoName")
    public String infoName;
    @Column(name = "url")
    public String url;
    @Column(name = "resIdName")
    public String resIdName;
    @Column(name = "time")
    public String time;
    @Column(name = "isHidden")
    public boolean isHidden;
    @Column(name = "isLocked")
    public boolean isLocked;
    /**
     * Each coordinate column starts at -1; saveItem replaces these with the item's values, so the
     * defaults hold only for rows built some other way.
     */
    @Column(name = "xP")
    public int xP = -1;
    @Column(name = "yP")
    public int yP = -1;
    @Column(name = "xL")
    public int xL = -1;
    @Column(name = "yL")
    public int yL = -1;
    /**
     * A row with no folder set counts as a desktop item, which is what getData("Desktop", ...)
     * lists.
     */
    @Column(name = "parentFolder")
    public String parentFolder = "Desktop";
    @Column(name = "themePackage")
    public String themePackage;
    @Column(name = "themeResIdName")
    public String themeResIdName;
    @Column(name = "useTheme")
    public boolean useTheme;
    @Column(name = "useMask")
    public boolean useMask;
    @Column(name = "folderIconIndex")
    public int folderIconIndex;
    @Column(name = "isSystemWidget")
    public boolean isSystemWidget;
    @Column(name = "widgetId")
    public int widgetId;
    @Column(name = "userId")
    public String userId = "";
    @Column(name = "isCurrentUser")
    public boolean isCurrentUser = true;
    /**
     * Widget size in dp; at density 2.0, BitmapHelper.convertDpToPixel turns the default 150 into
     * 300 px.
     */
    @Column(name = "widgetWidthDp")
    public int widgetWidthDp = 150;
    @Column(name = "widgetHeightDp")
    public int widgetHeightDp = 150;

    public DesktopItemRecord() {
        super();
    }

    /**
     * Stores a new item, or the changes of one already stored, and gives it its id.
     */
    public static void saveItem(DesktopItem item) {
        // An item with mID -1 skips the query. A stored id whose row has since been deleted also
        // gives null, and the item is then inserted again under a new id.
        DesktopItemRecord record = item.mID == -1 ? null
                : new Select().from(DesktopItemRecord.class).where("Id = ?", item.mID).<DesktopItemRecord>executeSingle();
        if (record == null) {
            record = new DesktopItemRecord();
        }
        // Every field is copied one by one, so a field added to DesktopItem needs a line here and
        // in toDesktopItem, or it is lost on a save and reload.
        record.type = item.type;
        record.label = item.label;
        record.pkg = item.pkg;
        record.infoName = item.infoName;
        record.url = item.url;
        record.resIdName = item.resIdName;
        record.time = item.time;
        record.isHidden = item.isHidden;
        record.isLocked = item.isLocked;
        record.xP = item.xP;
        record.yP = item.yP;
        record.xL = item.xL;
        record.yL = item.yL;
        record.parentFolder = item.parentFolder;
        record.themePackage = item.themePackage;
        record.themeResIdName = item.themeResIdName;
        record.useTheme = item.useTheme;
        record.useMask = item.useMask;
        record.folderIconIndex = item.folderIconIndex;
        record.isSystemWidget = item.isSystemWidget;
        record.widgetId = item.widgetId;
        record.userId = item.userId;
        record.isCurrentUser = item.isCurrentUser;
        record.widgetWidthDp = item.widgetWidthDp;
        record.widgetHeightDp = item.widgetHeightDp;
        // save() returns the row id; keeping it in mID makes the next save of this same object
        // update its row instead of adding another.
        item.mID = record.save();
    }

    public DesktopItem toDesktopItem() {
        DesktopItem item = new DesktopItem();
        // getId() is the row id, the key that saveItem and deleteItem look the row up by.
        item.mID = getId();
        item.type = type;
        item.label = label;
        item.pkg = pkg;
        item.infoName = infoName;
        item.url = url;
        item.resIdName = resIdName;
        item.time = time;
        item.isHidden = isHidden;
        item.isLocked = isLocked;
        item.xP = xP;
        item.yP = yP;
        item.xL = xL;
        item.yL = yL;
        item.parentFolder = parentFolder;
        item.themePackage = themePackage;
        item.themeResIdName = themeResIdName;
        item.useTheme = useTheme;
        item.useMask = useMask;
        item.folderIconIndex = folderIconIndex;
        item.isSystemWidget = isSystemWidget;
        item.widgetId = widgetId;
        item.userId = userId;
        item.isCurrentUser = isCurrentUser;
        item.widgetWidthDp = widgetWidthDp;
        item.widgetHeightDp = widgetHeightDp;
        return item;
    }

    public static void deleteItem(DesktopItem item) {
        // Only the row whose Id equals mID is removed; the item object keeps its mID afterwards.
        new Delete().from(DesktopItemRecord.class).where("Id = ?", item.mID).execute();
    }

    /**
     * The record of the widget with this id in the folder, or null when there is none.
     */
    public static DesktopItemRecord getSystemWidget(String folder, boolean isSystemWidget, int widgetId, String order) {
        // order is pasted into the SQL as "ASC" or "DESC". With several matching rows it decides
        // whether the oldest or the newest id comes back, since executeSingle keeps only the first
        // row.
        return new Select().from(DesktopItemRecord.class)
                .where("parentFolder = ? and isSystemWidget = ? and widgetId = ?", folder, isSystemWidget, widgetId)
                .orderBy("Id " + order).executeSingle();
    }
}
