package cn.com.talreria.carpool.map;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKMapViewListener;

import cn.com.talreria.carpool.AppConfig;

final class RouteMapViewListener implements MKMapViewListener {
	final SesameMapRouteActivity activity;

	RouteMapViewListener(SesameMapRouteActivity outterClass) {
		activity = outterClass;
	}

	@Override
	public final void onMapMoveFinish() {
		// After a zoom, the map recentres on the selected point and shows its known address
		// without searching.
		if (activity.zooming) {
			activity.zooming = false;
			// Clearing followLocation means the next move finish, including one caused by
			// setCenter, only re-arms following.
			activity.followLocation = false;
			activity.mapController.setCenter(activity.selectedPoint.toGeoPoint());
			activity.mapView.getProjection();
			CarPoolMapPanel.showPointInfo(activity.selectedPoint, false);
		} else {
			if (activity.followLocation == false) {
				activity.followLocation = true;
			} else {
				// Any later move makes the map center the new point, shows the waiting state and
				// starts a nearby POI search with radius 100.
				GeoPoint mapCenter = activity.mapView.getMapCenter();
				activity.selectedPoint.setPoint(mapCenter);
				activity.mapView.getProjection();
				CarPoolMapPanel.showPointInfo(activity.selectedPoint, true);
				activity.poiSearch.poiMultiSearchNearBy(AppConfig.placeCategories,
						activity.selectedPoint.toGeoPoint(), 100);
			}
		}
	}
}
