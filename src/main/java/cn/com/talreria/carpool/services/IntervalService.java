/*
 * Polls the server for new message counts while the service is bound. onBind posts this Runnable
 * on a Handler. Each run may start a RequestTask with this object as sender, and always reposts
 * itself; onDestroy removes the pending run. handleResult turns every item element of the reply
 * into a NewsMessage and broadcasts it to NewMsgBroadcast.
 */
package cn.com.talreria.carpool.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.RequestSender;
import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.XmlUtils;
import cn.com.talreria.carpool.bean.NewsMessage;
import cn.com.talreria.carpool.broadcastreceiver.NewMsgBroadcast;

/**
 * 新消息轮询: 绑定期间每隔一段时间向服务器查询新的消息和拼车交易,
 * 每个对话交给NewMsgBroadcast发出通知
 */
public class IntervalService extends Service implements Runnable, RequestSender {

	/** 轮询间隔(毫秒) */
	static final long INTERVAL = 30000;

	/**
	 * Created with the service, so it uses the main thread's looper, and run executes there.
	 */
	private final Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		// The first poll waits one full interval: with INTERVAL 30000, the first request goes out
		// 30 seconds after binding.
		handler.postDelayed(this, INTERVAL);
		return new IntervalBinder(this);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public void run() {
		// 未登录时不查询
		if (AppConfig.sessionState == 1) {
			new RequestTask(this, "获取新消息", this).execute();
		}
		// Rescheduling happens whether or not a request was sent, so polling picks up again once
		// sessionState becomes 1.
		handler.postDelayed(this, INTERVAL);
	}

	@Override
	public ApiResponse send(Object... params) {
		return ApiManager.getInstance().request("<?xml version='1.0' encoding='utf-8'?><request  name='message.ajax_new_count' method='get'><token>"
				+ Session.getToken() + "</token></request>");
	}

	/**
	 * 每个对话发出一个通知; 查询失败时不提示, 等待下次轮询
	 */
	@Override
	public boolean handleResult(boolean ok, Object data) {
		if (ok && data != null) {
			try {
				// Items are found by tag name anywhere in the reply, not only as direct children
				// of the root.
				NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader((String) data))).getElementsByTagName("item");
				for (int i = 0; i < items.getLength(); i++) {
					Element item = (Element) items.item(i);
					NewsMessage message = new NewsMessage();
					message.userId = XmlUtils.getChildText(item, "user_id_other");
					message.userName = XmlUtils.getChildText(item, "nick");
					message.scope = XmlUtils.getChildText(item, "scope");
					message.count = XmlUtils.getChildText(item, "amount");
					message.tradeId = XmlUtils.getChildText(item, "trade_id");
					// One broadcast per item, carrying the message as the newMsgs extra; fields
					// not read here keep their defaults.
					sendBroadcast(new Intent(this, NewMsgBroadcast.class).putExtra("newMsgs", message));
				}
			} catch (Exception e) {
				// A parse error stops the remaining items and is only logged.
				Log.e("IntervalService", "[newMessages]xml=" + data, e);
			}
		}
		// true is returned even on failure; per deliverResult's contract, false would make
		// RequestTask show a prompt.
		return true;
	}
}
