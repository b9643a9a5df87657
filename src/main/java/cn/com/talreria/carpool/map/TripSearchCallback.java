/*
 * Receives trip search results and shows them on the main activity as matches for its
 * selectedCarPool, after switching the tab.
 */
package cn.com.talreria.carpool.map;

import java.util.ArrayList;

import cn.com.talreria.carpool.ObjectCallback;
import cn.com.talreria.carpool.bean.CarPoolTrip;

final class TripSearchCallback implements ObjectCallback {
	final SesameMapActivity activity;

	TripSearchCallback(SesameMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * A null result does nothing. Otherwise it switches to tab 1, shows matches for the main
	 * screen's selected trip, and reruns onResume.
	 */
	@Override
	public final void handleObject(Object object) {
		if (object != null) {
			@SuppressWarnings("unchecked")
			ArrayList<CarPoolTrip> carPoolTrips = (ArrayList<CarPoolTrip>) object;
			// currentTab is set before showMatchResults, so that call already sees tab 1.
			activity.mainActivity.currentTab = 1;
			activity.mainActivity.showMatchResults(carPoolTrips,
					activity.mainActivity.selectedCarPool);
			activity.onResume();
		}
	}
}
