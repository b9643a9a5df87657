/*
 * Adapter for the message dialog list that builds a fresh row for every position and ignores the
 * recycled view. Rows with scope "0" use one of two layouts, chosen by messageType, and show the
 * text, the time and an avatar. Other scopes use a system-info layout that shows only the content.
 * Avatars are loaded through the activity's bitmapLoader and cached in its iconBitmap and
 * avatarBitmap fields, which all rows share.
 */
package cn.com.talreria.carpool.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.bean.NewsMessage;

import java.util.ArrayList;

public final class NewsDialogAdapter extends ArrayAdapter {
	private ArrayList items;
	private LayoutInflater li;
	final NewsDialogActivity activity;

	public final Object getItem(int i) {
		return items.get(i);
	}

	public final long getItemId(int i) {

		return i;
	}

	public NewsDialogAdapter(NewsDialogActivity dialogActivity,
			Context context, ArrayList arraylist) {
		super(context, 0, arraylist);
		activity = dialogActivity;
		li = LayoutInflater.from(context);
		items = arraylist;
	}

	public final int getCount() {
		return items.size();
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		NewsMessage newsmessage;
		LinearLayout linearlayout;
		// A new LinearLayout wraps each row. It is returned empty for an empty list, an
		// out-of-range index, a null item or blank content, so such entries show nothing.
		linearlayout = new LinearLayout(getContext());
		if (items.size() == 0)
			return linearlayout;
		if (i >= items.size())
			return linearlayout;
		if (items.get(i) == null)
			return linearlayout;
		newsmessage = (NewsMessage) items.get(i);
		// content must be non-null here, since trim() is called on it, and scope and messageType
		// are also read without null checks below.
		if (newsmessage.content.trim().equals(""))
			return linearlayout;
		LayoutInflater layoutinflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (newsmessage.scope.equals("0")) {
			if (newsmessage.messageType.equals("2"))
				layoutinflater
						.inflate(R.layout.news_dialog_list_item, linearlayout,
								true);
			else
				layoutinflater.inflate(R.layout.news_dialog_list_item2,
						linearlayout, true);
		} else
			layoutinflater.inflate(R.layout.jy_dialog_list_item, linearlayout,
					true);
		TextView infoView = (TextView) linearlayout
				.findViewById(R.id.news_list_item_tvInfo);
		TextView timeView = (TextView) linearlayout
				.findViewById(R.id.news_list_item_tvTime);
		ImageView avatarView = (ImageView) linearlayout
				.findViewById(R.id.news_list_item_imgvUser);
		TextView sysInfoView = (TextView) linearlayout
				.findViewById(R.id.jy_list_item_sysinfo);
		if (newsmessage.scope.equals("0")) {
			infoView.setText(newsmessage.content);
			timeView.setText(newsmessage.time);
			try {
				if (newsmessage.messageType.equals("2")) {
					// messageType "2" shows the avatar for the message's userId; other types show
					// the avatar for Session.getUserId(). Each bitmap is loaded only while its
					// cached field is null, so the first image loaded is reused for every later
					// row of that kind.
					if (activity.iconBitmap == null)
						activity.iconBitmap = activity.bitmapLoader.loadAvatar(newsmessage.userId,
								"180");
					avatarView.setImageBitmap(activity.iconBitmap);
				} else {
					if (activity.avatarBitmap == null)
						activity.avatarBitmap = activity.bitmapLoader.loadAvatar(
								Session.getUserId(), "180");
					avatarView.setImageBitmap(activity.avatarBitmap);
				}
			} catch (Exception exception) {
				// A failed avatar load returns the row with its text and time already set but no
				// image.
				return linearlayout;
			}

		} else {
			if (newsmessage.content.trim().equals(""))
				return linearlayout;
			sysInfoView.setText(newsmessage.content);
		}
		return linearlayout;
	}
}
