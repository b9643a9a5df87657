/*
 * Search button of a history row: it starts CarPoolApi.searchMatches for the trip's id, with
 * HistoryActivity as context and a HistorySearchCallback that carries the same trip so the results
 * can be shown against it.
 */
package cn.com.talreria.carpool.activity;

import android.view.View;

import cn.com.talreria.carpool.CarPoolApi;
import cn.com.talreria.carpool.bean.CarPoolTrip;

final class HistorySearchClickListener implements android.view.View.OnClickListener
{
	final HistoryAdapter adapter;
	private final CarPoolTrip carPool;

	HistorySearchClickListener(HistoryAdapter adapter, CarPoolTrip carpooltrip)
    {
		 this.adapter = adapter;
        carPool = carpooltrip;
    }

    @Override
    public final void onClick(View view)
    {
        CarPoolApi.searchMatches(adapter.historyActivity, new HistorySearchCallback(this, carPool), carPool.getId());
    }
}
