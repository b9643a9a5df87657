package cn.com.talreria.carpool.activity;

import java.util.ArrayList;

import cn.com.talreria.carpool.ObjectCallback;

final class NonNullResultListCallback implements ObjectCallback {

	NonNullResultListCallback(CarPoolResultListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleObject(Object obj) {
		// A null result is ignored, so the previous list stays as it was.
		if (obj != null) {
			activity.results = (ArrayList) obj;
			activity.showResults();
		}
	}

	final CarPoolResultListActivity activity;
}
