/*
 * Does two jobs. As a BroadcastReceiver, it turns a negative size code in the intent into a toast
 * naming the item. As a RequestSender started by syncNotes, it fetches the user's normal notes and
 * replaces this user's rows in CarPoolDao with them.
 */
package cn.com.talreria.carpool.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
 * 同步常用线路: 取回当前用户保存为常用线路的拼车信息, 替换本地数据库中的记录;
 * 接收Updater广播的更新结果(size为结果代码)并提示
 */
public class UpdateService extends BroadcastReceiver implements RequestSender {

	@Override
	public void onReceive(Context context, Intent intent) {
		String name = intent.getStringExtra("name");
		// A missing size reads as 0; 0 and any code not listed show nothing.
		switch (intent.getIntExtra("size", 0)) {
		case -9:
			SesameApp.showToast(name + "更新完成");
			break;
		case -1:
			SesameApp.showToast(name + "下载失败");
			break;
		case -2:
			SesameApp.showToast(name + "解压失败");
			break;
		case -3:
			SesameApp.showToast(name + "更新失败");
			break;
		case -4:
			SesameApp.showToast(name + "安装失败");
			break;
		}
	}

	public static void syncNotes() {
		// A fresh instance serves as sender, so no state is shared between syncs, and the app
		// instance is the context, not an activity.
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
	public boolean handleResult(boolean ok, Object data) {
		ArrayList trips = ok ? CarPoolXml.parseNoteList((String) data, true) : null;
		if (trips != null) {
			// Rows are deleted only once a list was parsed, but an empty list still clears them:
			// zero notes on the server leave none locally.
			CarPoolDao.deleteCarPool("UserID=?", Session.getUserId());
			for (Object trip : trips) {
				CarPoolDao.insertCarPool((CarPoolTrip) trip);
			}
		}
		return true;
	}
}
