/*
 * Keeps one stored version per type in the local Versions table. getLocalApkVersion reads the apk
 * row, and saveVersion replaces the row for an item's type.
 */
package cn.com.talreria.carpool;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.talreria.carpool.bean.VersionInfo;

public final class VersionLocalDao {
	
	/**
	 * Returns the Version column of at most one row whose Type is apk. It returns "0" when no such
	 * row exists or the query fails.
	 */
	public static String getLocalApkVersion() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DbManager.getDatabase();
			cursor = db.query("Versions", new String[] { "Version" },
					"Type='" + "apk" + "'", null, null, null,
					null, "1");

			while (cursor.moveToNext()) {															 
				return cursor.getString(0);				
			}								
		} catch (Exception e) {
			Log.e("[VersionLocalDBA]", "getLocalVersions", e);
			if (db != null && db.isOpen()) {
				db.close();
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return "0";
	}

	
	/**
	 * Deletes every row with the item's type before inserting the item, so each type ends with a
	 * single row. Any failure is logged and the database is closed.
	 */
	public static void saveVersion(final VersionInfo item) {
		SQLiteDatabase db = null;
		try {
			db = DbManager.getDatabase();
			db.delete("Versions", "Type=?",
					new String[] { String.valueOf(item.getType()) });
			db.insert("Versions", null, item.toContentValues());
		} catch (Exception e) {
			Log.e("[VersionLocalDBA]", "saveVersion", e);
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
