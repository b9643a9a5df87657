/*
 * RequestSender that loads history notes for HistoryActivity. send posts a getHistoryNote request
 * with the session token and an empty userType. handleResult parses the returned XML into
 * historyActivity.carPools, refreshes the adapter when trips were found, and picks the dark or
 * xiaoxbg background for a filled or empty list.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.CarPoolXmlParser;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestSender;
import cn.com.talreria.carpool.Session;

final class HistoryLoadCallback implements RequestSender
{
    final HistoryActivity historyActivity;

    HistoryLoadCallback(HistoryActivity historyactivity)
    {
        historyActivity = historyactivity;
    }

    @Override
    public final ApiResponse send(Object... aobj)
    {
        String xml = "<?xml version='1.0' encoding='utf-8'?>"
				+ "<request  name='note.entry' method='get'>" + "<token>"
				+ Session.getToken() + "</token>"
				+ "<ac>getHistoryNote</ac><userType></userType></request>";
		return ApiManager.getInstance().request(xml);
    }

    @Override
    public final boolean handleResult(boolean flag, Object obj){
        if(flag && obj != null) {
			CarPoolXmlParser.parseCarPoolList((String) obj,
					historyActivity.carPools);
			if (historyActivity.carPools != null
					&& historyActivity.carPools.size() > 0) {
				// The adapter is notified only when at least one trip was parsed; an empty result
				// just switches to the xiaoxbg background.
				historyActivity.adapter.notifyDataSetChanged();
				historyActivity.backgroundLayout
						.setBackgroundResource(R.drawable.background_dark);
			} else
				historyActivity.backgroundLayout.setBackgroundResource(R.drawable.xiaoxbg);
			// historyStale is cleared only on the success path.
			historyActivity.sesameApp.historyStale = false;
        } else
            historyActivity.backgroundLayout.setBackgroundResource(R.drawable.xiaoxbg);
        
        return false;
    }
}
