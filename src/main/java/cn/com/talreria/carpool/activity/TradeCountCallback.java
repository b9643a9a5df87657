/*
 * Fetches the user's successful trade counts and shows them on CarPoolTypeActivity. send posts a
 * token-only request through ApiManager. handleResult parses the reply with
 * CarPoolXml.parseTradeCounts and caches the array on the SesameApp. It then writes the first two
 * entries into the screen's text views and clears tradeCountsStale.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.CarPoolXml;
import cn.com.talreria.carpool.RequestSender;
import cn.com.talreria.carpool.Session;

final class TradeCountCallback implements RequestSender {

	TradeCountCallback(CarPoolTypeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds a GET request for trade.ajax_get_trade_succ that carries only the session token.
	 * params is not read.
	 */
	@Override
	public final ApiResponse send(Object params[]) {
		return ApiManager.getInstance().request("<?xml version='1.0' encoding='utf-8'?><request  name='trade.ajax_get_trade_succ' method='get'><token>"
				+ Session.getToken() + "</token></request>");
	}

	/**
	 * Acts only on success with a non-null body. The parsed counts must hold at least two entries,
	 * shown as N次. The outdated flag is cleared afterwards, and false is returned in every case.
	 */
	@Override
	public final boolean handleResult(boolean flag, Object obj) {
		if (flag && obj != null) {
			SesameApp app = activity.app;
			// The array is cached on the app object, so other screens can read the same counts
			// without a new request.
			app.tradeCounts = CarPoolXml.parseTradeCounts((String) obj);
			// Index 0 goes to hasCarTimes and index 1 to noCarTimes; counts {3, 5} show as 3次 and
			// 5次.
			activity.hasCarTimes.setText(activity.app.tradeCounts[0] + "次");
			activity.noCarTimes.setText(activity.app.tradeCounts[1] + "次");
			activity.app.tradeCountsStale = false;
		}
		return false;
	}

	final CarPoolTypeActivity activity;
}
