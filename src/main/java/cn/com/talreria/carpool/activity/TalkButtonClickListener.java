/*
 * Dialog click listener that, for any button pressed, calls the activity's btnTalkClick with a
 * null view.
 */
package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;

final class TalkButtonClickListener implements DialogInterface.OnClickListener {

	TalkButtonClickListener(DetailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.btnTalkClick(null);
	}

	final DetailInfoActivity activity;
}
