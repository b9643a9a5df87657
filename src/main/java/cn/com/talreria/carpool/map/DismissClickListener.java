package cn.com.talreria.carpool.map;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the panel reference is never used.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
	final CarPoolMapPanel panel;

	DismissClickListener(CarPoolMapPanel outterClass) {
		panel = outterClass;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}
}
