/*
 * ActiveAndroid model for the TaskBarAppInfo table. Its fields mirror the extras AppsListActivity
 * returns for a tapped app: profile key, label, package, activity class name, lock flag and
 * profile flag.
 */
package com.calroro.ubuntu.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TaskBarAppInfo")
public class TaskBarAppInfo extends Model {
  /**
   * Empty rather than null when a row is built without the setter.
   */
  @Column(name = "userId")
  public String userId = "";
  @Column(name = "Name")
  public String name;
  @Column(name = "Package")
  public String pkg;
  /**
   * Holds the activity class name passed as infoName.
   */
  @Column(name = "Info")
  public String infoName;

  @Column(name = "isLocked")
  public boolean isLocked = false;

  @Column(name = "isCurrentUser")
  public boolean isCurrentUser = true;

  public TaskBarAppInfo() {
    super();
  }

  /**
   * Only sets fields; TaskBarAppDao.save persists them.
   */
  public void setTaskBarAppPackageTable(String userId, String name, String pkg, String infoName,
      boolean isLocked, boolean isCurrentUser) {
    this.userId = userId;
    this.name = name;
    this.pkg = pkg;
    this.infoName = infoName;
    this.isLocked = isLocked;
    this.isCurrentUser = isCurrentUser;
  }
}
