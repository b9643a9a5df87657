/*
 * Declares a one-method callback that receives a Date through handleDate.
 */
package cn.com.talreria.carpool;

import java.util.Date;

public interface DateCallback {

	public void handleDate(Date date);
}
