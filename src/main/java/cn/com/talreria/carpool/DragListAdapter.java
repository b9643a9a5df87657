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
		return (long) i;
	}

	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(listView != null) {
			int height = 0;
			for (int n = 0; n < getCount(); n++) {
				View view = getView(n, null, listView);
				view.measure(0, 0);
				height += view.getMeasuredHeight();
			}

			android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)
					listView.getLayoutParams();
			params.height = height + Math.max(getCount() - 1, 0)
					* listView.getDividerHeight() // 如果没有分隔线，可以去掉这句
					+ params.bottomMargin + params.topMargin;
			listView.setLayoutParams(params);
		}
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		View view1 = inflater.inflate(R.layout.draglist_item, null);
		ImageView Draglist_item_imgLeft = (ImageView) view1.findViewById(R.id.draglist_item_imgLeft);
		TextView Draglist_item_tvDesc = (TextView) view1.findViewById(R.id.draglist_item_tvDesc);
		Draglist_item_tvDesc.setSelected(true);
		if (onItemClickListener != null) {
			Draglist_item_tvDesc.setOnClickListener(new ItemClickListener(this, i));
		}
		ImageView Draglist_item_imgDrag = (ImageView) view1.findViewById(R.id.draglist_item_imgDrag);
		Draglist_item_imgDrag.setOnClickListener(new DeleteClickListener(this, i));
		if (items.get(i) == null) {
			Draglist_item_imgLeft.setVisibility(View.INVISIBLE);
			Draglist_item_tvDesc.setVisibility(View.INVISIBLE);
			Draglist_item_imgDrag.setVisibility(View.INVISIBLE);
		} else {
			Draglist_item_tvDesc.setText(((RoutePoint) items.get(i)).getName());
			Draglist_item_imgLeft.setImageResource(R.drawable.bubble_small_mid);
		}
		return view1;
	}

	ObjectCallback onDeleteListener;
	ObjectCallback onItemClickListener;
	private ListView listView;
}
