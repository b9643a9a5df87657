/*
 * Handles the end of each map move in the route activity in one of two modes. After a zoom it
 * re-centres on the selected point and shows its info without searching. Otherwise the first move
 * finish after a reset only re-arms searchOnMove. Each later one takes the map centre as the
 * selected point, shows the waiting state and starts a nearby multi-category POI search around it.
 */
package cn.com.talreria.carpool.map;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKMapViewListener;

import cn.com.talreria.carpool.AppConfig;

final class RouteMapViewListener implements MKMapViewListener {
	final SesameMapRouteActivity activity;

	RouteMapViewListener(SesameMapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMapMoveFinish() {
		if (activity.zooming) {
			activity.zooming = false;
			// Clearing searchOnMove means the next move finish, including one caused by
			// setCenter, only re-arms the search.
			activity.searchOnMove = false;
			activity.mapController.setCenter(activity.selectedPoint.toGeoPoint());
			activity.mapView.getProjection();
			CarPoolMapPanel.showPointInfo(activity.selectedPoint, false);
		} else {
			if (activity.searchOnMove == false) {
				activity.searchOnMove = true;
			} else {
				GeoPoint mapCenter = activity.mapView.getMapCenter();
				activity.selectedPoint.setPoint(mapCenter);
				activity.mapView.getProjection();
				CarPoolMapPanel.showPointInfo(activity.selectedPoint, true);
				// The search uses AppConfig.placeCategories around the new centre, with 100 as its
				// radius argument.
				activity.poiSearch.poiMultiSearchNearBy(AppConfig.placeCategories,
						activity.selectedPoint.toGeoPoint(), 100);
			}
		}
	}
}
