/*
 * Creates a location overlay for the panel's map, adds it to the map's overlays and starts
 * location updates. It then triggers the location button's click handler as though the button had
 * been tapped.
 */
package cn.com.talreria.carpool.map;

import com.baidu.mapapi.MyLocationOverlay;

final class EnableLocationTask implements Runnable {
	final SesameMapActivity activity;

	EnableLocationTask(SesameMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.myLocationOverlay = new MyLocationOverlay(activity,
				activity.mapViews.mapView);
		activity.mapViews.mapView.getOverlays().add(activity.myLocationOverlay);
		activity.myLocationOverlay.enableMyLocation();
		activity.mapViews.locationButton.performClick();
	}
}
