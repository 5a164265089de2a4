/*
 * ActiveAndroid model for ThemeInfoTable, storing two int ids, a package name, an info string and
 * an icon name per row.
 */
package com.calroro.ubuntu.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ThemeInfoTable")
public class ThemeInfo extends Model {

	@Column(name = "drawableID")
	public int drawableID;
	@Column(name = "pkgName")
	public String pkgName;
	@Column(name = "info")
	public String info;
	
	@Column(name = "bg_id")
	public int bg_id;
	
	@Column(name = "iconName")
	public String iconName;
	
	public ThemeInfo() {
		super();
	}

	/**
	 * Only sets fields; ThemeInfoDao.save persists them.
	 */
	public void setThemeInfo(int drawableID, String pkgName, String info,int bg_id,String iconName) {
		this.drawableID = drawableID;
		this.pkgName = pkgName;
		this.info = info;
		this.bg_id = bg_id;
		this.iconName = iconName;
	}
}
