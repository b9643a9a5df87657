/*
 * Adapter for the conversation list that reuses rows through a NewsItemViewHolder kept in each
 * view's tag. Each row shows a direction label chosen by messageType, the user name, the content,
 * the time and the count, plus an avatar taken from the activity's avatarBitmaps at the same
 * position.
 */
package cn.com.talreria.carpool.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.bean.NewsMessage;

import java.util.ArrayList;

public final class NewsListAdapter extends ArrayAdapter {
	private ArrayList items;
	private LayoutInflater li;
	final NewsListActivity activity;

	public final Object getItem(int i) {
		return items.get(i);
	}

	/**
	 * The id is the position itself, so ids are not stable when the list changes.
	 */
	public final long getItemId(int i) {

		return i;
	}

	public NewsListAdapter(NewsListActivity newslistactivity1, Context context,
			ArrayList arraylist) {
		super(context, 0, arraylist);
		activity = newslistactivity1;
		li = LayoutInflater.from(context);
		items = arraylist;
	}

	public final int getCount() {
		return items.size();
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		NewsItemViewHolder obj;
		// A recycled view without a holder tag is inflated anew, so the holder cast in the else
		// branch always finds a NewsItemViewHolder.
		if (view == null || !(view.getTag() instanceof NewsItemViewHolder)) {
			view = li.inflate(R.layout.news_list_item, null);
			obj = new NewsItemViewHolder(activity);
			ImageView imageview = (ImageView) view
					.findViewById(R.id.news_list_item_imgvUser);
			((NewsItemViewHolder) obj).avatarView = imageview;
			TextView textview = (TextView) view
					.findViewById(R.id.news_list_item_tvTime);
			((NewsItemViewHolder) obj).timeView = textview;
			textview = (TextView) view.findViewById(R.id.news_list_item_tvInfo);
			((NewsItemViewHolder) obj).infoView = textview;
			textview = (TextView) view
					.findViewById(R.id.news_list_item_tvCount);
			((NewsItemViewHolder) obj).countView = textview;
			textview = (TextView) view.findViewById(R.id.news_list_item_tvName);
			((NewsItemViewHolder) obj).nameView = textview;
			textview = (TextView) view.findViewById(R.id.news_list_item_tvType);
			((NewsItemViewHolder) obj).typeView = textview;
			view.setTag(obj);
		} else {
			obj = (NewsItemViewHolder) view.getTag();
		}
		// A null item returns the row as it came, so a recycled row still shows the previous
		// item's text.
		if (items.get(i) == null)
			return view;
		NewsMessage newsmessage = (NewsMessage) items.get(i);
		if (newsmessage.messageType.equals("2"))
			obj.typeView.setText("\u6765\u81EA:");
		else
			obj.typeView.setText("\u53D1\u7ED9:");
		// Content longer than 20 characters is cut in the item itself, which changes the list
		// data. For example, a 25-character text becomes its first 20 characters plus "..." (23 in
		// all). A later call cuts it to that same string again.
		if (newsmessage.content.length() > 20) {
			newsmessage.content = newsmessage.content.substring(0, 20) + "...";
		}
		obj.nameView.setText(newsmessage.userName);
		obj.infoView.setText(newsmessage.content);
		obj.timeView.setText(newsmessage.time);
		obj.countView.setText(newsmessage.count);
		// The avatar is set only when status is "ok" and avatarBitmaps holds a bitmap at this
		// position. Otherwise a recycled row keeps its old image.
		if ("ok".equalsIgnoreCase(newsmessage.avatarStatus)) {
			if (activity.avatarBitmaps.get(i) != null)
				obj.avatarView
						.setImageBitmap((Bitmap) activity.avatarBitmaps.get(i));
		}
		return view;
	}
}
