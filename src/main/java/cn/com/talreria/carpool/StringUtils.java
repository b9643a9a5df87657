/*
 * Null-tolerant string helpers; neither method throws on null input.
 */
package cn.com.talreria.carpool;

public final class StringUtils {

	/**
	 * null或空字符串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 比较两个字符串, null与null相等
	 */
	public static boolean areEqual(String a, String b) {
		// A non-null a against a null b gives false through String.equals.
		return a == null ? b == null : a.equals(b);
	}
}
