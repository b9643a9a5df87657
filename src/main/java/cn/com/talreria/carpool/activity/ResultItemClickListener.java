/*
 * Row click listener that keeps a fixed position and, on click, opens the detail of the trip at
 * that position in the activity's current results through CarPoolResultListActivity.openDetail.
 */
package cn.com.talreria.carpool.activity;

import android.view.View;

import cn.com.talreria.carpool.bean.CarPoolTrip;

final class ResultItemClickListener implements android.view.View.OnClickListener {

	ResultItemClickListener(CarPoolResultAdapter adapter, int index) {
		this.adapter = adapter;
		position = index;
	}

	@Override
	public final void onClick(View view) {
		CarPoolResultListActivity.openDetail(adapter.activity, (CarPoolTrip) adapter.activity.results.get(position));
	}

	private final int position;
	final CarPoolResultAdapter adapter;
}
