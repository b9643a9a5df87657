package cn.com.talreria.carpool.activity;

import java.util.ArrayList;

import cn.com.talreria.carpool.ObjectCallback;

final class NonNullResultListCallback implements ObjectCallback {

	NonNullResultListCallback(CarPoolResultListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleObject(Object obj) {
		// A null result is ignored, so the previous list and the panel's loading flag stay as they
		// were.
		if (obj != null) {
			activity.resultList = (ArrayList) obj;
			activity.refreshResults();
			if (activity.resultPanel != null) {
				activity.resultPanel.setResults(activity.resultList, activity.resultPanel.filter);
				activity.resultPanel.loading = false;
			}
		}
	}

	final CarPoolResultListActivity activity;
}
