package cn.com.talreria.carpool.activity;

import java.util.ArrayList;

import cn.com.talreria.carpool.ObjectCallback;

final class CarPoolResultListCallback implements ObjectCallback {

	CarPoolResultListCallback(CarPoolResultListActivity activity) {
		this.activity = activity;
	}

	/**
	 * A null object is stored as the result list too, unlike NonNullResultListCallback, and is
	 * then passed to showResults.
	 */
	@Override
	public final void handleObject(Object obj) {
		activity.results = (ArrayList) obj;
		activity.showResults();
	}

	final CarPoolResultListActivity activity;
}
