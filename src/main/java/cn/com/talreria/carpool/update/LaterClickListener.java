/*
 * Handles the dialog's "later" button by finishing the owning activity, so no download is started.
 */
package cn.com.talreria.carpool.update;

import android.content.DialogInterface;

final class LaterClickListener implements
		DialogInterface.OnClickListener {

	final ApkUpdateActivity owner;

	LaterClickListener(ApkUpdateActivity owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}
}
