/* Stand-in for the QQ sign-in SDK's error value, under the short name the app reads:
 * a = code, b = message, c = detail. Not the real SDK. */
package com.tencent.tauth;

public class e {

	public int a;

	public String b;

	public String c;

	public e(int code, String message, String detail) {
		a = code;
		b = message;
		c = detail;
	}
}
