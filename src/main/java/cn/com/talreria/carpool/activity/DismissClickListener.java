/*
 * Button listener for dialogs opened from DetailInfoActivity: pressing any button dismisses the
 * dialog, whatever index arrives in which, and nothing else happens.
 */
package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener
{
	final DetailInfoActivity detailActivity;
	
	DismissClickListener(DetailInfoActivity detailinfoactivity)
    {
        detailActivity = detailinfoactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
