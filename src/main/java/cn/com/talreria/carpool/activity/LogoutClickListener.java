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
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		NotificationManager notificationManager = (NotificationManager)mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);	
		// Cancels every notification id recorded by NewMsgBroadcast.
		for(int i1 = 0 ; i1 < NewMsgBroadcast.notificationIds.size() ; i1 ++){
			notificationManager.cancel(((Integer) NewMsgBroadcast.notificationIds.get(i1)).intValue());	
		}
		// The new session value is saved under "appSession" as text so it persists.
		AppConfig.sessionId = 2;
		AppConfig.saveSysConfig("appSession", (new StringBuilder()).append(
				AppConfig.sessionId).toString());
		// Calls onDestroy directly rather than finish().
		mainActivity.onDestroy();
	}
}
