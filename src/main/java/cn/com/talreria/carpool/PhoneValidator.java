/*
 * isMobileNumber accepts any leading part of a number, such as "138", and isValid adds the exact
 * 11-digit length.
 */
package cn.com.talreria.carpool;

/**
 * 手机号码检查
 */
public final class PhoneValidator {

	/**
	 * 手机号码: 以1开头的11位数字
	 */
	public static boolean isValid(String number) {
		return isMobileNumber(number) && number.length() == 11;
	}

	/**
	 * 以1开头、不超过11位的数字; 位数由调用方另行检查
	 */
	public static boolean isMobileNumber(String number) {
		return number != null && number.matches("1\\d{0,10}");
	}
}
