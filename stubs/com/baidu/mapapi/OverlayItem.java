/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: one marker of an
 * ItemizedOverlay: a point and an optional marker drawable (its bounds are relative to the point).
 * Not the real SDK. */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    private final GeoPoint point;
    private Drawable marker;

    /**
     * Title and snippet are dropped in this stub, unlike the SDK's OverlayItem, which keeps them
     * for getTitle and getSnippet.
     */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public Drawable getMarker() {
        return marker;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
