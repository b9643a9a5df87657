/*
 * Clears search results from the map by removing the result overlay, clearing the carpool results
 * and redrawing the map. If the main activity was on tab 1, it moves it back to tab 0 and applies
 * that mode to the panel.
 */
package cn.com.talreria.carpool.map;

import android.content.DialogInterface;

final class RemoveOverlayClickListener implements DialogInterface.OnClickListener {
	final SesameMapActivity activity;

	RemoveOverlayClickListener(SesameMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.mapViews.mapView.getOverlays()
				.remove(activity.searchResultOverlay);
		activity.clearCarpoolResults();

		activity.mapViews.mapView.invalidate();
		if (activity.mainActivity.currentTab == 1) {
			activity.mainActivity.currentTab = 0;
			activity.mapViews.setSearchMode(activity.mainActivity.currentTab);
		}
	}
}
