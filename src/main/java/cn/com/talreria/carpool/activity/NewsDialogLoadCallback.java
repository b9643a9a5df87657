/*
 * RequestSender for NewsDialogActivity: send delegates to fetchMessages, and handleResult parses
 * the returned string with parseMessageList, refreshes the list and shows the dark background. A
 * failed request or null payload shows the xiaoxbg background instead.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestSender;

final class NewsDialogLoadCallback implements RequestSender {
	final NewsDialogActivity newsDialogActivity;
	NewsDialogLoadCallback(final NewsDialogActivity newsdialogactivity) {
		newsDialogActivity = newsdialogactivity;
	}

	@Override
	public final ApiResponse send(final Object... aobj) {
		return newsDialogActivity.fetchMessages();
	}

	@Override
	public final boolean handleResult(final boolean flag, final Object obj) {
		if (flag && obj != null) {
			NewsDialogActivity.parseMessageList(newsDialogActivity, (String) obj);
			newsDialogActivity.refreshList();
			newsDialogActivity.bgLayout.setBackgroundResource(R.drawable.background_dark);
		} else {
			newsDialogActivity.bgLayout.setBackgroundResource(R.drawable.xiaoxbg);
		}
		return false;
	}

}
