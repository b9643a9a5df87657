/*
 * Forwards one String to NewsDialogActivity.editTrade. On a reply it parses with parseUpdate
 * rather than parseTrade, which the create and get senders use, and then refreshes the list.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestSender;

/**
 * Sends an edit through editTrade and applies the returned result.
 */
final class NewsDialogEditTradeCallback
implements RequestSender
{

	final NewsDialogActivity newsDialogActivity;

	NewsDialogEditTradeCallback(NewsDialogActivity newsdialogactivity)
	{
		newsDialogActivity = newsdialogactivity;
	}

	@Override
	public final ApiResponse send(Object... aobj)
	{
		// The first argument must be the String passed to execute. Any other type throws
		// ClassCastException.
		return newsDialogActivity.editTrade((String)aobj[0]);
	}

	@Override
	public final boolean handleResult(boolean flag, Object obj)
	{
		// Only a success with a body applies the edit and uses the dark background. Otherwise
		// xiaoxbg is shown.
		if(flag && obj != null){
			// The reply is parsed into the activity before refreshList, so the list draws the
			// updated data.
			NewsDialogActivity.parseUpdate(newsDialogActivity, (String)obj);
			newsDialogActivity.refreshList();
			newsDialogActivity.bgLayout.setBackgroundResource(R.drawable.background_dark);
		}else{
			newsDialogActivity.bgLayout.setBackgroundResource(R.drawable.xiaoxbg);
		}
		// The same false result is returned whether or not the edit succeeded.
		return false;
	}
}
