package cn.com.talreria.carpool.activity;

import java.util.ArrayList;

import cn.com.talreria.carpool.ObjectCallback;

final class CarPoolResultListCallback implements ObjectCallback {

	CarPoolResultListCallback(CarPoolResultListActivity activity) {
		this.activity = activity;
	}

	/**
	 * A null object is stored as the result list too, unlike NonNullResultListCallback, and is
	 * then passed to refreshResults and setResults.
	 */
	@Override
	public final void handleObject(Object obj) {
		activity.resultList = (ArrayList) obj;
		activity.refreshResults();
		if (activity.resultPanel != null) {
			activity.resultPanel.setResults(activity.resultList, activity.resultPanel.filter);
			activity.resultPanel.loading = false;
		}
	}

	final CarPoolResultListActivity activity;
}
