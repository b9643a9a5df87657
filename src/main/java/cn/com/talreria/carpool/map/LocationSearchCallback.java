/*
 * Receives the trip list from a location search and shows it on the main screen as matches for the
 * trip given at construction, then reruns the map activity's onResume.
 */
package cn.com.talreria.carpool.map;

import java.util.ArrayList;

import cn.com.talreria.carpool.ObjectCallback;
import cn.com.talreria.carpool.bean.CarPoolTrip;

final class LocationSearchCallback implements ObjectCallback {
	final SesameMapActivity activity;
	private final CarPoolTrip carPool;

	LocationSearchCallback(SesameMapActivity activity, CarPoolTrip carPoolTrip) {
		this.activity = activity;
		carPool = carPoolTrip;
	}

	/**
	 * A null result does nothing. Unlike TripSearchCallback, it matches against the given trip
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
