/*
 * Closes the owning update activity when the update dialog is cancelled, for example with the back
 * key.
 */
package cn.com.talreria.carpool.update;

import android.content.DialogInterface;

final class CancelListener implements
		DialogInterface.OnCancelListener {

	final ApkUpdateActivity owner;

	CancelListener(ApkUpdateActivity owner) {
		this.owner = owner;
	}

	public final void onCancel(DialogInterface dialog) {
		owner.finish();
	}
}
