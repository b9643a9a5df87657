/*
 * Applies the POI picked from the route activity's search result list. It closes the result
 * dialog, copies the POI's point and name into the selected point, shows that point, centres the
 * map on it and puts the name in the keyword box.
 */
package cn.com.talreria.carpool.map;

import android.content.DialogInterface;
import android.util.Log;

import com.baidu.mapapi.MKPoiInfo;

final class PoiSelectClickListener implements DialogInterface.OnClickListener {
	final SesameMapRouteActivity activity;

	PoiSelectClickListener(SesameMapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// With no result list, or a negative index, it returns before the dialog is closed.
		if (activity.poiResults == null || which < 0
				|| which > activity.poiResults.size())
			return;
		if (activity.resultDialog != null) {
			activity.resultDialog.dismiss();
		}
		// If any step throws, the exception is logged and the remaining steps are skipped, though
		// the dialog is already dismissed.
		try {
			MKPoiInfo poi = (MKPoiInfo) activity.poiResults.get(which);
			activity.selectedPoint.setPoint(poi.pt);
			// Address and name both take the POI name, so the point view shows the same text the
			// keyword box gets.
			activity.selectedPoint.setAddress(poi.name);
			activity.selectedPoint.setName(poi.name);
			activity.mapView.getProjection();
			CarPoolMapPanel.showPointInfo(activity.selectedPoint, false);
			activity.mapController.animateTo(poi.pt);
			activity.keywordEdit.setText(poi.name);
		} catch (Exception e) {
			Log.e("[SesameMapActivity][dealPOISearchResult][OnClickListener]",
					e.getMessage(), e);
		}
	}
}
