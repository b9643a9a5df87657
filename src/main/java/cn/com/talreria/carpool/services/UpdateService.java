package cn.com.talreria.carpool.services;

import java.util.ArrayList;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.CarPoolDao;
import cn.com.talreria.carpool.CarPoolXml;
import cn.com.talreria.carpool.RequestSender;
import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.activity.SesameApp;
import cn.com.talreria.carpool.bean.CarPoolTrip;

/**
 * 同步常用线路: 取回当前用户保存为常用线路的拼车信息, 替换本地数据库中的记录
 */
public class UpdateService implements RequestSender {

	public static void syncNotes() {
		new RequestTask(SesameApp.instance, "同步常用线路", new UpdateService()).execute();
	}

	@Override
	public ApiResponse send(Object... params) {
		return ApiManager.getInstance().request("<?xml version='1.0' encoding='utf-8'?><request  name='note.entry' method='get'><ac>getNormalNote</ac><token>"
				+ Session.getToken() + "</token></request>");
	}

	/**
	 * 同步失败时保留本地记录, 不提示
	 */
	@Override
	public boolean sendWithFlag(boolean ok, Object data) {
		if (ok) {
			CarPoolDao.deleteCarPool("UserID=?", Session.getUserId());
			ArrayList trips = CarPoolXml.parseNoteList((String) data, true);
			for (Object trip : trips) {
				CarPoolDao.insertCarPool((CarPoolTrip) trip);
			}
		}
		return true;
	}
}
