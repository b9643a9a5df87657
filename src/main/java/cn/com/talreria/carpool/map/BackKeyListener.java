/*
 * Lets the back key close the route activity's result dialog when it is showing. The key counts as
 * consumed only in that case, so any other key, or back with no visible dialog, is left to the
 * default handling.
 */
package cn.com.talreria.carpool.map;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final SesameMapRouteActivity activity;

	BackKeyListener(SesameMapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (activity.resultDialog != null && activity.resultDialog.isShowing()) {
				consumed = true;
				activity.resultDialog.dismiss();
			}
			break;
		}
		return consumed;
	}
}
