/*
 * Fixed file paths under the external storage directory. Each path is built by appending to a
 * constant declared above it, and toString returns the path.
 */
package cn.com.talreria.carpool;

import android.os.Environment;

/**
 * 应用程序目录
 * 
 */
public enum AppPath {
	/**
	 * Read once when the enum is first initialized, so every later path keeps the storage
	 * directory found at that moment.
	 */
	SDCARD(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"),
	ROOT(SDCARD + "SesameCity/"),
	DB(ROOT + "SesameDB.db"),						// SQLite数据库
	SQL(ROOT + "UpdateSql.sql"),					// SQL更新脚本
	UPDATE(ROOT + "Update/"),						// 升级目录
	TEMPHEADIMG(ROOT + "TempHeadImg/")				//临时头像文件目录


	;
	
	private String path = "";
	
	private AppPath(String path) {
		this.path = path;
	}
	
	@Override
	public String toString() {
		return this.path;
	}
}
