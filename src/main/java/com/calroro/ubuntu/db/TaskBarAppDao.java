/*
 * ActiveAndroid access to TaskBarAppInfo rows. Rows can be fetched, saved, deleted by label or by
 * package and profile, or looked up singly.
 */
package com.calroro.ubuntu.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class TaskBarAppDao {
  public List<TaskBarAppInfo> getAll() {
    return new Select().from(TaskBarAppInfo.class).execute();
  }

  public void save(String userId, String name, String pkg, String infoName, boolean isLocked,
      boolean isCurrentUser) {
    TaskBarAppInfo item = new TaskBarAppInfo();
    item.setTaskBarAppPackageTable(userId, name, pkg, infoName, isLocked, isCurrentUser);
    item.save();
  }

  /**
   * Deletes by Name alone, so rows with that label go in every profile.
   */
  public void deleteItem(String name) {
    new Delete().from(TaskBarAppInfo.class).where("Name = ?", name).execute();
  }

  public void deleteItem(String pkg, boolean isCurrentUser) {
    new Delete().from(TaskBarAppInfo.class)
        .where("Package = ? and isCurrentUser =?", pkg, isCurrentUser).execute();
  }

  /**
   * executeSingle returns the first matching row, or null when none matches.
   */
  public TaskBarAppInfo getItem(String pkg, boolean isCurrentUser) {
    return new Select().from(TaskBarAppInfo.class)
        .where("Package = ? and isCurrentUser =?", pkg, isCurrentUser).executeSingle();
  }
}
