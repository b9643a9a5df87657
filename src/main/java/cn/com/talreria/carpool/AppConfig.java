/*
 * Holds app-wide settings in static fields and stores some of them as Key/Value rows in the
 * SysConfig table of DbManager's database. loadSysConfig reads every row and copies the keys it
 * knows into the fields. initDisplay then derives the scale, font size and row count from the
 * screen. It computes and saves the scale only while scaleWidth is still 0, so it should run after
 * loadSysConfig for a stored scale to be reused. saveSysConfig writes one key at a time.
 */
package cn.com.talreria.carpool;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Display;

public final class AppConfig {
	public static Display display;

	/**
	 * Zero means the scale is not yet known; initDisplay uses that as the signal to compute and
	 * store it.
	 */
	public static float scaleWidth = 0.0f;

	public static float scaleHeight = 0.0f;

	public static int expireMinutes = 4320;

	public static int searchRadius = 5000;

	public static int rowCount = 5;

	public static int fontSize = 24;

	public static int sessionState = 0;

	public static String imei = "";

	public static boolean firstUse = true;

	public static final String[] placeCategories = { "地铁", "公交站", "大厦", "小区", "银行", "超市", "大学", "医院", "加油站", "肯德基" };

	public static void initDisplay(Display defaultDisplay) {
		display = defaultDisplay;
		if (scaleWidth == 0.0f) {
			// The scale is screen width relative to a 640-pixel base, so a 720-pixel-wide display
			// gives 1.125. The height scale reuses the width scale so both axes stretch by the
			// same factor.
			scaleWidth = display.getWidth() / 640.0f;
			scaleHeight = scaleWidth;
			saveSysConfig("SCALE_WIDTH", String.valueOf(scaleWidth));
			saveSysConfig("SCALE_HEIGHT", String.valueOf(scaleHeight));
			saveSysConfig("IMEI", imei);
		}

		// 设置屏幕大小调整字体
		if (display.getWidth() < 480) {
			// The bands are tested smallest first, so each branch only sees widths at or above the
			// previous limit: 479 gets 20, 480 gets 26, 640 gets 32, and 720 or wider gets 40.
			fontSize = 20;
		} else if (display.getWidth() < 640) {
			fontSize = 26;
		} else if (display.getWidth() < 720) {
			fontSize = 32;
		} else {
			fontSize = 40;
		}
		// 设置屏幕高度调整行数
		if (display.getHeight() < 800) {
			// Only displays at least 800 pixels high get 7 rows.
			rowCount = 5;
		} else {
			rowCount = 7;
		}
	}

	/**
	 * Keys are matched case-insensitively and unknown keys are ignored, so any field without a row
	 * keeps its current value. Returns false if the query or any row fails.
	 */
	public static boolean loadSysConfig() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DbManager.getDatabase();
			cursor = db.query("SysConfig", new String[] { "Key", "Value" }, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String key = cursor.getString(0);
				String value = cursor.getString(1);
				Log.d("[SysConfig]", "key=" + key + "  value=" + value);
				if (key.equalsIgnoreCase("IMEI")) {
					imei = value;
				} else if (key.equalsIgnoreCase("SCALE_WIDTH")) {
					scaleWidth = ParseUtils.parseFloatOr(value);
				} else if (key.equalsIgnoreCase("SCALE_HEIGHT")) {
					scaleHeight = ParseUtils.parseFloatOr(value);
				} else if (key.equalsIgnoreCase("appSession")) {
					sessionState = ParseUtils.parseIntOr(value, 0);
				} else if (key.equalsIgnoreCase("isFirstUse")) {
					// Any stored value other than "false" in some letter case, including null,
					// leaves firstUse true.
					firstUse = !("false".equalsIgnoreCase(value));
				}
			}
		} catch (Exception e) {
			Log.e("[SysConfig]", "加载SysConfig数据失败.", e);
			// 数据库只在出错时关闭
			if (db != null && db.isOpen()) {
				db.close();
			}
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Works as an update-or-insert: the update changes rows whose Key matches, and only when none
	 * matched is a new row inserted with both Key and Value. Saving the same key twice therefore
	 * keeps one row. Returns false if either step throws.
	 */
	public static boolean saveSysConfig(String key, String value) {
		SQLiteDatabase db = null;
		try {
			db = DbManager.getDatabase();
			ContentValues cv = new ContentValues();
			cv.put("Value", value);
			int ret = db.update("SysConfig", cv, "Key=?", new String[] { String.valueOf(key) });
			if (ret == 0) {
				cv.put("Key", key);
				db.insert("SysConfig", null, cv);
			}
		} catch (Exception e) {
			Log.e("[SysConfig]", "保存SysConfig[" + key + "]的配置失败：" + key + "=" + value, e);
			if (db != null && db.isOpen()) {
				db.close();
			}
			return false;
		}
		return true;
	}

	public static String buildAvatarUrl(String uid, int size) {
		// The base address comes from the carpool.web system property when it is set, otherwise
		// from the built-in default. For example, uid 12 and size 48 end in
		// /index/avatar/u/12/s/48.
		return System.getProperty("carpool.web", "http://www.carpool.example") + "/index/avatar/u/" + uid + "/s/" + size;
	}
}
