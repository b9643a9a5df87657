/*
 * Animates the map to the location overlay's current fix and records that fix as the app's default
 * location, reading the fix once for each step.
 */
package cn.com.talreria.carpool.map;

final class CenterLocationTask implements Runnable {
	final SesameMapActivity activity;

	CenterLocationTask(SesameMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.mapController.animateTo(
				activity.myLocationOverlay.getMyLocation());
		activity.app.defaultLocation =
				activity.myLocationOverlay.getMyLocation();
	}
}
