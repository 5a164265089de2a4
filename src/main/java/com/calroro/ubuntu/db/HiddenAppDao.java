/*
 * Reads and writes hidden-app rows through ActiveAndroid. It can fetch all rows, add one, delete
 * all, delete by package and profile, or insert a list inside a single transaction.
 */
package com.calroro.ubuntu.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class HiddenAppDao {
  public List<HiddenAppInfo> getAll() {
    return new Select().from(HiddenAppInfo.class).execute();
  }

  /**
   * No duplicate check; saving the same app twice yields two rows.
   */
  public void save(String name, String pkg, boolean isCurrentUser) {
    HiddenAppInfo item = new HiddenAppInfo();
    item.setHiddenAppPackageTable(name, pkg,isCurrentUser);
    item.save();
  }

  public void deleteAll() {
    new Delete().from(HiddenAppInfo.class).execute();
  }

  /**
   * Removes every row with this package for this profile, whatever its Name.
   */
  public void deleteItem(String pkg,boolean isCurrentUser) {
    new Delete().from(HiddenAppInfo.class).where("Package = ? and isCurrentUser =?", pkg,isCurrentUser).execute();
  }

  /**
   * If any save throws, setTransactionSuccessful is skipped, and endTransaction in finally rolls
   * back every insert from this call.
   */
  public void bulkInsert(List<HiddenAppInfo> appInfo) {
    ActiveAndroid.beginTransaction();
    try {
      for (int i = 0; i < appInfo.size(); i++) {
        // Copies into fresh models so each save inserts a new row, with the row's profile.
        HiddenAppInfo item = new HiddenAppInfo();
        item.name = appInfo.get(i).name;
        item.pkg = appInfo.get(i).pkg;
        item.isCurrentUser = appInfo.get(i).isCurrentUser;
        item.save();
      }
      ActiveAndroid.setTransactionSuccessful();
    } finally {
      ActiveAndroid.endTransaction();
    }
  }
}
