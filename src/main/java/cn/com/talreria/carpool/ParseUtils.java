/*
 * Converts strings to numbers and dates without throwing. Each parser returns its fallback when
 * parsing fails for any reason, including null input. Both date helpers use the pattern yyyy-MM-dd
 * HH:mm.
 */
package cn.com.talreria.carpool;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ParseUtils {
    /**
     * 解析整数
     * @param value
     * @param defaultValue
     * @return
     */
	public static int parseIntOr(String value, int defaultValue) {
		int retVal = defaultValue;
		try {
			retVal = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return  retVal;
	}
	
    /**
     * 解析浮点数
     * @param value
     * @param defaultValue
     * @return
     */
	public static double parseDoubleOr(String value, double defaultValue) {
		double retVal = defaultValue;
		try {
			retVal = Double.parseDouble(value);
		} catch (Exception e) {
		}
		return  retVal;
	}
	
    /**
     * 解析浮点数，失败时返回1
     * @param value
     * @return
     */
	public static float parseFloatOr(String value) {
		// The fallback is 1, not 0, so input such as "abc" yields 1.0f.
		float retVal = 1;
		try {
			retVal = Float.parseFloat(value);
		} catch (Exception e) {
		}
		return  retVal;
	}
	
    /**
     * 解析长整型，失败时返回-1
     * @param value
     * @return
     */
	public static long parseLongOr(String value) {
		// The fallback of -1 cannot be told apart from a real "-1" input.
		long retVal = -1;
		try {
			retVal = Long.parseLong(value);
		} catch (Exception e) {
		}
		return  retVal;
	}
	
	/**
	 * 日期转换
	 * @param dateStr
	 * @param defaultValue
	 * @return
	 */
	public static Date parseDateOr(String dateStr, Date defaultValue) {
		Date dateObj = defaultValue;
		try {
	        // A new formatter on each call means no instance is shared between threads. Parsing is
	        // lenient by default, so out-of-range fields roll over, and any text after a valid
	        // prefix is ignored.
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			dateObj = sdf.parse(dateStr);
		} catch (Exception e) {
		}
		return dateObj;
	}
	
	/**
	 * 时间转换
	 * @param date
	 * @return
	 */
	public static String formatDate(Date date) {
		// Null yields an empty string. Other dates use the same pattern as parseDateOr, so
		// parseDateOr can read the output back.
		if (date != null) {
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        return sdf.format(date);
		}
		return "";
	}
}
