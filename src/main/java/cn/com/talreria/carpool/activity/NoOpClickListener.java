/*
 * Dialog click listener whose onClick does nothing for any button; it only keeps the given
 * DetailInfoActivity in a field.
 */
package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;

final class NoOpClickListener
	implements android.content.DialogInterface.OnClickListener
{

	NoOpClickListener(DetailInfoActivity detailinfoactivity)
	{
		activity = detailinfoactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}

	final DetailInfoActivity activity;
}
