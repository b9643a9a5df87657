/*
 * Receives the match list from a history-row search, sets MainActivity.currentTab to 1, and shows
 * the list against the searched trip. A null result does nothing.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ObjectCallback;
import cn.com.talreria.carpool.bean.CarPoolTrip;

import java.util.ArrayList;

final class HistorySearchCallback implements ObjectCallback
{
	final HistorySearchClickListener  parent;
	private final CarPoolTrip carPool;

	HistorySearchCallback(HistorySearchClickListener historysearchclicklistener, CarPoolTrip carpooltrip)
    {
    	parent = historysearchclicklistener;
        carPool = carpooltrip;
    }

    @Override
    public final void handleObject(Object obj)
    {
    	if(obj != null){
		ArrayList list = (ArrayList) obj;
		parent.adapter.historyActivity.mainActivity.currentTab = 1;
		parent.adapter.historyActivity.mainActivity.showMatchResults(list, carPool);
	}
    }
}
