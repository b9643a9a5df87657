package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.CarPoolXml;
import cn.com.talreria.carpool.RequestSender;
import cn.com.talreria.carpool.Session;

final class TradeSuccessTask implements RequestSender {

	TradeSuccessTask(CarPoolTypeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds a GET request for trade.ajax_get_trade_succ that carries only the session token.
	 * params is not read.
	 */
	@Override
	public final ApiResponse send(Object params[]) {
		String s;
		CarPoolXml carpoolxml = activity.xml;
		s = (new StringBuilder("<?xml version='1.0' encoding='utf-8'?><request  name='trade.ajax_get_trade_succ' method='get'><token>")).append(Session.getToken()).append("</token></request>").toString();
		ApiResponse apiresponse;
		apiresponse = ApiManager.getInstance().request(s);
		return apiresponse;
	}

	/**
	 * Acts only on success with a non-null body. The parsed counts must hold at least two entries,
	 * shown as N次. The outdated flag is cleared afterwards, and false is returned in every case.
	 */
	@Override
	public final boolean sendWithFlag(boolean flag, Object obj) {
		if (flag && obj != null) {
			SesameApp app = activity.app;
			CarPoolXml carpoolxml = activity.xml;
			app.position = CarPoolXml.parseMasterPassengerIds((String) obj);
			activity.hasCarTimes.setText(new StringBuilder(String.valueOf(activity.app.position[0])).append("次").toString());
			activity.noCarTimes.setText(new StringBuilder(String.valueOf(activity.app.position[1])).append("次").toString());
			activity.app.ready = false;
		}
		return false;
	}

	final CarPoolTypeActivity activity;
}
