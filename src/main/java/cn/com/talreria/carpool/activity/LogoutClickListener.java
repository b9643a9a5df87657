/*
 * Logout confirmation handler: it cancels every notification id recorded in
 * NewMsgBroadcast.notificationIds, sets AppConfig.sessionState to 2, saves that value under
 * "appSession", and then calls mainActivity.onDestroy.
 */
package cn.com.talreria.carpool.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.broadcastreceiver.NewMsgBroadcast;

final class LogoutClickListener
implements android.content.DialogInterface.OnClickListener
{

	final MainActivity mainActivity;

	LogoutClickListener(MainActivity mainactivity)
	{
		mainActivity = mainactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		NotificationManager notificationManager = (NotificationManager)mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);	
		// Ids are unboxed from the raw list, and an empty list cancels nothing.
		for(int i = 0 ; i < NewMsgBroadcast.notificationIds.size() ; i ++){
			notificationManager.cancel(((Integer) NewMsgBroadcast.notificationIds.get(i)).intValue());	
		}
		AppConfig.sessionState = 2;
		AppConfig.saveSysConfig("appSession", "" + AppConfig.sessionState);
		mainActivity.onDestroy();
	}
}
