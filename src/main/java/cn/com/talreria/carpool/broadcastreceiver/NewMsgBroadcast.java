package cn.com.talreria.carpool.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.activity.NewsDialogActivity;
import cn.com.talreria.carpool.bean.NewsMessage;

import java.util.ArrayList;

public class NewMsgBroadcast extends BroadcastReceiver
{
	private NewsMessage newMsgInfo;
	/**
	 * Every posted notification id is appended here, duplicates included, and nothing in this
	 * class removes them.
	 */
	public static final ArrayList notificationIds = new ArrayList();

	@Override
	public void onReceive(Context context, Intent intent)
	{
	    if (intent != null && intent.hasExtra("newMsgs")) {
	        this.newMsgInfo = ((NewsMessage)intent.getSerializableExtra("newMsgs"));
	    }
		String content;
		if (newMsgInfo.scope.equals("0")) {
		    content = "有"+newMsgInfo.count+"条新消息来自："+newMsgInfo.userName;
		}else{
		     content = "有"+newMsgInfo.count+"条新拼车交易来自："+newMsgInfo.userName;
		}
        // The id is the decimal text of userId followed by scope. For example, userId "12" and
        // scope "0" give 120. parseInt throws if either part has non-digits or the joined number
        // exceeds the int range.
        int nId = Integer.parseInt(newMsgInfo.userId + newMsgInfo.scope);
        notificationIds.add(nId);
		Spanned title = Html.fromHtml("芝麻城");
		Spanned styledContent = Html.fromHtml(content);
		Notification noti = new Notification();
		
        noti.icon = R.drawable.icon;
        // count must be numeric text, because it is parsed again here for the badge number.
        noti.number = Integer.parseInt(newMsgInfo.count);
        noti.defaults = Notification.DEFAULT_VIBRATE;
        noti.defaults |= Notification.DEFAULT_SOUND;
        noti.sound = Uri.parse("sound");
        noti.flags = Notification.FLAG_SHOW_LIGHTS;
        noti.ledARGB = 0xFFAA0000;
        /* LED灯 灭3000ms 亮500ms */
        noti.ledOffMS = 3000;
        noti.ledOnMS = 500;
        noti.tickerText = styledContent;
		Intent notiIntent = new Intent(context, NewsDialogActivity.class);

		// Only scopes other than "0" carry enterType "0".
		if (!newMsgInfo.scope.equals("0")) {
		    notiIntent.putExtra("enterType", "0");
		}
		notiIntent.putExtra("newMsgs", this.newMsgInfo);
		notiIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// nId is also the request code, so each userId/scope pair keeps its own PendingIntent.
		// FLAG_UPDATE_CURRENT replaces that intent's extras, so the dialog opens with the newest
		// message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, nId, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(context, title, styledContent, pendingIntent);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(nId, noti);
		
	}
}
