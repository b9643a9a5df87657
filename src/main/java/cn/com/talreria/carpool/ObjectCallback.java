/*
 * Declares a one-method callback that receives any Object, whose type the implementer must check.
 */
package cn.com.talreria.carpool;

public interface ObjectCallback {

	public void handleObject(Object object);
}
