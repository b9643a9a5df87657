/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: moves and zooms its MapView.
 * Every call changes the view at once (animateTo does not animate), redraws it, and is followed
 * by MKMapViewListener.onMapMoveFinish on the UI thread, even when the zoom was already at its
 * limit. Not the real SDK. */
package com.baidu.mapapi;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.moveTo(point);
    }

    public void animateTo(GeoPoint point) {
        mapView.moveTo(point);
    }

    /** Clamped to 3..18; returns the zoom level now in use. */
    public int setZoom(int zoomLevel) {
        return mapView.zoomTo(zoomLevel);
    }

    /** True if the level changed (false at the maximum). */
    public boolean zoomIn() {
        int before = mapView.zoomLevel();
        return mapView.zoomTo(before + 1) != before;
    }

    /** True if the level changed (false at the minimum). */
    public boolean zoomOut() {
        int before = mapView.zoomLevel();
        return mapView.zoomTo(before - 1) != before;
    }

    /** Picks the closest zoom at which the spans (micro-degrees) fit in the view; keeps the centre. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        mapView.zoomToFit(Math.abs(latSpanE6), Math.abs(lonSpanE6));
    }
}
