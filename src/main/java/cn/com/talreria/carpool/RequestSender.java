/*
 * Pairs sending a request with any arguments, which returns an ApiResponse, with a handler that
 * receives a success flag and data.
 */
package cn.com.talreria.carpool;

public interface RequestSender {
	public abstract ApiResponse send(Object... params);	
	public abstract boolean handleResult(boolean success, Object data);
}
