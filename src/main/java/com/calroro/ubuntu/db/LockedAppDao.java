/*
 * ActiveAndroid access to LockedAppsInfo rows, which AppsListActivity reads to mark apps as
 * locked.
 */
package com.calroro.ubuntu.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class LockedAppDao {
	public List<LockedAppInfo> getAll() {
		return new Select().from(LockedAppInfo.class).execute();
	}
	
	/**
	 * Inserts a new row on every call, with no duplicate check.
	 */
	public void save(String name, String pkg,boolean isCurrentUser) {
		LockedAppInfo item = new LockedAppInfo();
		item.setLockedAppPackageTable(name, pkg,isCurrentUser);
		item.save();
	}

	public void deleteAll() {
		new Delete().from(LockedAppInfo.class).execute();
	}
	
	/**
	 * Matches on package and profile, so the same package locked in another profile stays locked.
	 */
	public void deleteItem(String pkg,boolean isCurrentUser){
		new Delete().from(LockedAppInfo.class).where("Package = ? and isCurrentUser =?", pkg,isCurrentUser).execute();
	}
}
