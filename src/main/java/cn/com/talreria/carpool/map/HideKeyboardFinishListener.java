/*
 * Dialog button handler that hides the soft keyboard and then finishes the route activity.
 */
package cn.com.talreria.carpool.map;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardFinishListener implements DialogInterface.OnClickListener {
	final SesameMapRouteActivity activity;

	HideKeyboardFinishListener(SesameMapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The title view's window token is used while the activity is still alive, which is why
		// this runs before finish; flag 0 asks for no special hide behaviour.
		imm.hideSoftInputFromWindow(activity.titleView.getWindowToken(), 0);
		activity.finish();
	}
}
