/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: a layer drawn on a MapView.
 * The MapView draws its overlays in list order, once per frame (shadow = false), and offers each
 * tap to them from the top one down. Not the real SDK. */
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Internal: a tap at view pixel (x, y); true if this overlay took it. */
    boolean tapAt(MapView mapView, int x, int y) {
        return false;
    }
}
