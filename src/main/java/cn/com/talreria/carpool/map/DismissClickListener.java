/*
 * Dialog button listener that dismisses the dialog whichever button was pressed.
 */
package cn.com.talreria.carpool.map;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final CarPoolMapPanel panel;

	DismissClickListener(CarPoolMapPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
