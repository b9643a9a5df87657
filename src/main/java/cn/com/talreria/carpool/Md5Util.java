/*
 * Hashes a string's default-charset bytes with MD5 and returns 32 lowercase hex digits. It returns
 * null if hashing throws, which includes a null input.
 */
package cn.com.talreria.carpool;

import java.security.MessageDigest;

public final class Md5Util {
	/**
	 * 计算字符串的MD5值
	 */
	public static String md5Hex(String str) {
		char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		int i = 0;
		int c = 0;
		int j = 0;
		try {
			byte[] btInput = str.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			char[] buf = new char[md.length * 2];
			for (i = 0; i < md.length; i++) {
				c = md[i];
				// c holds the sign-extended byte. For byte 0xAB, c is 0xFFFFFFAB; >>> 4 then & 0xf
				// leaves 0xA and c & 0xf leaves 0xB, giving "ab".
				buf[j++] = hexChar[c >>> 4 & 0xf]; // 无符号右移运算符 >>>
				buf[j++] = hexChar[c & 0xf];
			}
			return new String(buf);
		} catch (Exception e) {
		}
		return null;
	}
}
