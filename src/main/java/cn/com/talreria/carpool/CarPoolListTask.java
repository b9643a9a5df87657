/*
 * Loads user avatars for a run of list rows and puts each one into the shared bitmaps list at the
 * row's own index. doInBackground only fetches and publishes. onProgressUpdate, on the UI thread,
 * writes bitmaps, marks the row as loaded and refreshes the adapter, so this class changes the
 * shared lists only there.
 */
package cn.com.talreria.carpool;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import cn.com.talreria.carpool.bean.BitmapLoader;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.NewsMessage;

/**
 * 后台加载列表中用户的头像: 参数为起始位置和个数. 头像放在bitmaps的相同位置,
 * 并把列表项的头像状态设为"ok", 然后刷新列表
 */
public final class CarPoolListTask extends AsyncTask {

	private final ArrayAdapter adapter;

	private final ArrayList bitmaps;

	private final ArrayList items;

	public CarPoolListTask(ArrayAdapter adapter, ArrayList bitmaps, ArrayList items) {
		this.adapter = adapter;
		this.bitmaps = bitmaps;
		this.items = items;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		int start = ((Integer) params[0]).intValue();
		// end is exclusive: start 10 with count 5 covers rows 10 to 14. The loop also stops at the
		// list size or on cancel.
		int end = start + ((Integer) params[1]).intValue();
		BitmapLoader loader = new BitmapLoader();
		for (int i = start; i < end && i < items.size() && !isCancelled(); i++) {
			Object item = items.get(i);
			// Rows must be NewsMessage or CarPoolTrip; any other type throws ClassCastException
			// here.
			String uid = item instanceof NewsMessage ? ((NewsMessage) item).userId
					: String.valueOf(((CarPoolTrip) item).user.getId());
			Bitmap bitmap = loader.loadAvatar(uid, "180");
			if (bitmap != null) {
				// Only rows whose bitmap loaded are published, so a failed load leaves that row's
				// status unchanged.
				publishProgress(i, bitmap);
			}
		}
		return null;
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		int i = ((Integer) values[0]).intValue();
		// The lists may have shrunk, or the task may have been cancelled, since the bitmap was
		// fetched, so stale indices are dropped.
		if (isCancelled() || i >= items.size() || i >= bitmaps.size()) {
			return;
		}
		bitmaps.set(i, values[1]);
		Object item = items.get(i);
		if (item instanceof NewsMessage) {
			((NewsMessage) item).avatarStatus = "ok";
		} else {
			((CarPoolTrip) item).user.status = "ok";
		}
		adapter.notifyDataSetChanged();
	}
}
