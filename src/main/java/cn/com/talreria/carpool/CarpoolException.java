/*
 * Checked exception that carries only a message string.
 */
package cn.com.talreria.carpool;

/**
 * 拼车异常
 *
 */
public final class CarpoolException extends Exception {
	public CarpoolException(String err) {
		super(err);
	}
}
