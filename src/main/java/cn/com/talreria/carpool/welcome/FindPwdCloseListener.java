/*
 * Dialog button listener that keeps the FindPwdActivity it was built for but does nothing when
 * clicked.
 */
package cn.com.talreria.carpool.welcome;

import android.content.DialogInterface;

final class FindPwdCloseListener implements DialogInterface.OnClickListener
{
	final FindPwdActivity activity;
	
	FindPwdCloseListener(FindPwdActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
	

}
