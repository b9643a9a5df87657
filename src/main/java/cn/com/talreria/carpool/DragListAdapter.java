/*
 * Shows a list of RoutePoint items, one fresh row per index, each with a text label that can
 * report clicks and a drag image that starts a confirm-to-delete flow. The list it wraps is shared
 * with the row listeners, which remove entries directly and then call notifyDataSetChanged. When a
 * ListView is set, every refresh also resizes that ListView to the full height of all its rows.
 */
package cn.com.talreria.carpool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.com.talreria.carpool.bean.RoutePoint;

public final class DragListAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	/**
	 * This is the same list object given to the constructor and to ArrayAdapter, so removals here
	 * change what the base adapter sees.
	 */
	ArrayList items;

	public final Object getItem(int i) {
		return getItemAt(i);
	}

	public DragListAdapter(Context context, ArrayList arraylist) {
		super(context, 0, arraylist);
		inflater = LayoutInflater.from(context);
		items = arraylist;
	}

	public final void setOnDeleteListener(ObjectCallback _onDeleteListener) {
		onDeleteListener = _onDeleteListener;
	}

	public final void setOnItemClickListener(ObjectCallback _onItemClickListener) {
		onItemClickListener = _onItemClickListener;
	}

	public final void setListView(ListView _listView) {
		listView = _listView;
	}

	public final int getCount() {
		return items.size();
	}

	public final RoutePoint getItemAt(int i) {
		return (RoutePoint) items.get(i);
	}

	public final long getItemId(int i) {
		// Ids are just positions, so they shift when an earlier item is removed.
		return (long) i;
	}

	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(listView != null) {
			int height = 0;
			// Each row is built and measured with unspecified size limits to get its natural
			// height.
			for (int n = 0; n < getCount(); n++) {
				View view = getView(n, null, listView);
				view.measure(0, 0);
				height += view.getMeasuredHeight();
			}

			// The cast requires the ListView's parent to supply margin layout params.
			android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)
					listView.getLayoutParams();
			// For three rows 40 pixels high, a 2 pixel divider and no margins, the height is 120
			// plus 2 times 2, giving 124.
			params.height = height + Math.max(getCount() - 1, 0)
					* listView.getDividerHeight() // 如果没有分隔线，可以去掉这句
					+ params.bottomMargin + params.topMargin;
			listView.setLayoutParams(params);
		}
	}

	public final View getView(int i, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row, which also lets
		// notifyDataSetChanged measure rows without a recycled view.
		View itemView = inflater.inflate(R.layout.draglist_item, null);
		ImageView imgLeft = (ImageView) itemView.findViewById(R.id.draglist_item_imgLeft);
		TextView tvDesc = (TextView) itemView.findViewById(R.id.draglist_item_tvDesc);
		tvDesc.setSelected(true);
		// A click handler is attached only when the callback was set before this row was built.
		if (onItemClickListener != null) {
			tvDesc.setOnClickListener(new ItemClickListener(this, i));
		}
		ImageView imgDrag = (ImageView) itemView.findViewById(R.id.draglist_item_imgDrag);
		imgDrag.setOnClickListener(new DeleteClickListener(this, i));
		// A null entry keeps its slot but shows nothing, so its drag image cannot be tapped.
		if (items.get(i) == null) {
			imgLeft.setVisibility(View.INVISIBLE);
			tvDesc.setVisibility(View.INVISIBLE);
			imgDrag.setVisibility(View.INVISIBLE);
		} else {
			tvDesc.setText(((RoutePoint) items.get(i)).getName());
			imgLeft.setImageResource(R.drawable.bubble_small_mid);
		}
		return itemView;
	}

	ObjectCallback onDeleteListener;
	ObjectCallback onItemClickListener;
	private ListView listView;
}
