/*
 * Dialog cancel listener whose only action is to dismiss the same dialog that was cancelled.
 */
package cn.com.talreria.carpool.map;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
	final CarPoolMapPanel panel;

	DismissCancelListener(CarPoolMapPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
