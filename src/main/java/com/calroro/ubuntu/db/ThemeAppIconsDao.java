/*
 * ActiveAndroid access to ThemeAppIconsTable rows, each linking an app label to a theme package
 * and resource-id name, with support for a transactional bulk insert.
 */
package com.calroro.ubuntu.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ThemeAppIconsDao {
    public List<ThemeAppIconsInfo> getAll() {
        return new Select().from(ThemeAppIconsInfo.class).execute();
    }

    public void save(String mThemePkg, String mThemeResIdName, String mLabel, String type) {
        ThemeAppIconsInfo item = new ThemeAppIconsInfo();
        item.setThemeAppIconsInfo(mThemePkg, mThemeResIdName, mLabel, type);
        item.save();
    }

    public void deleteAll() {
        new Delete().from(ThemeAppIconsInfo.class).execute();
    }

    /**
     * Deletes every row carrying this label.
     */
    public void deleteItem(String label) {
        new Delete().from(ThemeAppIconsInfo.class).where("label = ?", label).execute();
    }

    /**
     * Copies each entry into a fresh model so every save inserts a new row. All saves share one
     * transaction, so if one throws, setTransactionSuccessful is skipped and endTransaction rolls
     * all of them back.
     */
    public void bulkInsert(List<ThemeAppIconsInfo> mThemeAppIconsInfo) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < mThemeAppIconsInfo.size(); i++) {
                ThemeAppIconsInfo item = new ThemeAppIconsInfo();
                item.themePkg = mThemeAppIconsInfo.get(i).themePkg;
                item.themResIdName = mThemeAppIconsInfo.get(i).themResIdName;
                item.label = mThemeAppIconsInfo.get(i).label;
                item.type = mThemeAppIconsInfo.get(i).type;
                item.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Returns a list because nothing keeps labels unique; an unknown label gives an empty list.
     */
    public List<ThemeAppIconsInfo> getItem(String label) {
        return new Select().from(ThemeAppIconsInfo.class).where("label = ?", label).execute();
    }
}
