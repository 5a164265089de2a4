/*
 * ActiveAndroid access to ThemeInfoTable rows: fetch all, save one, delete all, or delete by
 * package name.
 */
package com.calroro.ubuntu.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ThemeInfoDao {
	public List<ThemeInfo> getAll() {
		return new Select().from(ThemeInfo.class).execute();
	}
	
	/**
	 * Inserts a new row on every call, with no duplicate check.
	 */
	public void save(int drawableID, String pkgName, String info, int bg_id,String iconName) {
		ThemeInfo item = new ThemeInfo();
		item.setThemeInfo(drawableID, pkgName, info, bg_id,iconName);
		item.save();
	}
	
	public void deleteAll() {
		new Delete().from(ThemeInfo.class).execute();
	}
	
	/**
	 * Removes every row whose pkgName matches.
	 */
	public void deleteItem(String pkgName){
		new Delete().from(ThemeInfo.class).where("pkgName = ?", pkgName).execute();
	}
}
