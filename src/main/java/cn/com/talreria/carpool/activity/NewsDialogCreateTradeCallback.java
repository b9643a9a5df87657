/*
 * Request sender that creates a trade from the news dialog. send ignores its arguments and
 * delegates to NewsDialogActivity.createTrade. handleResult parses the reply into the activity,
 * refreshes its list and switches the background.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestSender;

/**
 * Runs createTrade in the background and applies its result to the news list.
 */
final class NewsDialogCreateTradeCallback implements RequestSender {
	final NewsDialogActivity newsDialogActivity;

	NewsDialogCreateTradeCallback(final NewsDialogActivity newsdialogactivity) {
		newsDialogActivity = newsdialogactivity;
	}

	@Override
	public final ApiResponse send(Object... aobj) {
		return newsDialogActivity.createTrade();
	}

	@Override
	public final boolean handleResult(final boolean flag, final Object obj) {
		// Only a success with a body updates the list and uses the dark background. Otherwise
		// xiaoxbg is shown.
		if (flag && obj != null) {
			// parseTrade runs before refreshList so that the list draws the newly parsed trade.
			NewsDialogActivity.parseTrade(newsDialogActivity, (String) obj);
			newsDialogActivity.refreshList();
			newsDialogActivity.bgLayout.setBackgroundResource(R.drawable.background_dark);
		} else
			newsDialogActivity.bgLayout.setBackgroundResource(R.drawable.xiaoxbg);
		// false is returned on both paths.
		return false;
	}

}
