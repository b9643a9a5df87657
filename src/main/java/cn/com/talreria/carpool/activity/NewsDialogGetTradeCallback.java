/*
 * Fetches the current trade through NewsDialogActivity.getTrade, ignoring its arguments. On a
 * reply it parses the trade and refreshes the list, then calls updateButtons, a step the create
 * and edit senders do not take.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestSender;

/**
 * Runs getTrade in the background, then refreshes both the list and the open dialog.
 */
final class NewsDialogGetTradeCallback implements RequestSender {

	final NewsDialogActivity newsDialogActivity;

	NewsDialogGetTradeCallback(final NewsDialogActivity newsdialogactivity) {
		newsDialogActivity = newsdialogactivity;
	}

	@Override
	public final ApiResponse send(final Object... aobj) {
		return newsDialogActivity.getTrade();
	}

	@Override
	public final boolean handleResult(final boolean flag, final Object obj) {
		// Only a success with a body updates the list and the dialog. Failure shows xiaoxbg and
		// leaves both untouched.
		if (flag && obj != null) {
			NewsDialogActivity.parseTrade(newsDialogActivity, (String) obj);
			newsDialogActivity.refreshList();
			// updateButtons runs after parseTrade and refreshList, so it sees the newly parsed
			// trade.
			NewsDialogActivity.updateButtons(newsDialogActivity);
			newsDialogActivity.bgLayout.setBackgroundResource(R.drawable.background_dark);
		} else
			newsDialogActivity.bgLayout.setBackgroundResource(R.drawable.xiaoxbg);
		return false;
	}
}
