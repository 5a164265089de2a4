/*
 * ActiveAndroid model for the LockedAppsInfo table; AppsListActivity matches rows on name, package
 * and profile together.
 */
package com.calroro.ubuntu.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "LockedAppsInfo")
public class LockedAppInfo extends Model {
  @Column(name = "Name")
  public String name;
  @Column(name = "Package")
  public String pkg;
  /**
   * Defaults to true for rows built without the setter.
   */
  @Column(name = "isCurrentUser")
  public boolean isCurrentUser = true;
  
  public LockedAppInfo() {
    super();
  }
  
  /**
   * Only sets fields; the caller must call save.
   */
  public void setLockedAppPackageTable(String name, String pkg,boolean isCurrentUser) {
    this.name = name;
    this.pkg = pkg;
    this.isCurrentUser = isCurrentUser;
  }
}
