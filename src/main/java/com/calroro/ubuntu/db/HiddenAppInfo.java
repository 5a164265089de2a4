/*
 * ActiveAndroid model for the HiddenAppsInfo table, holding one hidden app's label and package for
 * one profile.
 */
package com.calroro.ubuntu.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HiddenAppsInfo")
public class HiddenAppInfo extends Model {
  @Column(name = "Name")
  public String name;
  @Column(name = "Package")
  public String pkg;

  /**
   * Defaults to true, so a row built without the setter counts as a current-user row.
   */
  @Column(name = "isCurrentUser")
  public boolean isCurrentUser = true;


  public HiddenAppInfo() {
    super();
  }

  /**
   * Only fills fields; save must be called afterward to persist them.
   */
  public void setHiddenAppPackageTable(String name, String pkg, boolean currentUser) {
    this.name = name;
    this.pkg = pkg;
    isCurrentUser = currentUser;
  }
}
