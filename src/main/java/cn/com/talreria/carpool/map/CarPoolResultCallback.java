package cn.com.talreria.carpool.map;

import java.util.ArrayList;

import cn.com.talreria.carpool.ObjectCallback;
import cn.com.talreria.carpool.bean.CarPoolTrip;

final class CarPoolResultCallback implements ObjectCallback {
	final SesameMapActivity activity;
	private final CarPoolTrip carPool;

	CarPoolResultCallback(SesameMapActivity outterClass, CarPoolTrip carPoolTrip) {
		activity = outterClass;
		carPool = carPoolTrip;
	}

	/**
	 * A null result does nothing. Unlike the nearby callback, it matches against the given trip
	 * and leaves currentTab unchanged.
	 */
	@Override
	public final void handleObject(Object object) {
		if (object != null) {
			@SuppressWarnings("unchecked")
			ArrayList<CarPoolTrip> carPoolTrips = (ArrayList<CarPoolTrip>) object;
			activity.mainActivity.showMatchResults(carPoolTrips, carPool);
			activity.onResume();
		}
	}
}
