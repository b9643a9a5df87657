/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: told on the UI thread after
 * every move or zoom of a MapView (see MapView.regMapViewListener). Not the real SDK. */
package com.baidu.mapapi;

public interface MKMapViewListener {
    void onMapMoveFinish();
}
