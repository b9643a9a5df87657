/*
 * Cancel listener for dialogs opened from DetailInfoActivity: when a dialog is cancelled it is
 * explicitly dismissed, and nothing else happens.
 */
package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;

final class DismissCancelListener implements android.content.DialogInterface.OnCancelListener
{
	final DetailInfoActivity detailActivity;
	
	DismissCancelListener(DetailInfoActivity detailinfoactivity)
    {
        detailActivity = detailinfoactivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
    }
}
