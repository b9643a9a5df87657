/*
 * Checked exception that carries only a message string.
 */
package cn.com.talreria.carpool;

/**
 * 应用程序异常
 *
 */
public final class AppException extends Exception {
	public AppException(String err) {
		super(err);
	}
}
