/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: turns a map position into a
 * pixel of the MapView (the same projection the view uses for its children). Not the real SDK. */
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
    /** Pixel of the point relative to the MapView's top-left; fills out, or a new Point if out is null. */
    Point toPixels(GeoPoint point, Point out);
}
