/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the base activity of a map
 * screen. A plain android.app.Activity (it also works inside an ActivityGroup); it needs nothing
 * from the map manager. Not the real SDK. */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** May be called again at any time (the app does after removeAllViews on the map). */
    public boolean initMapActivity(BMapManager manager) {
        // This stub only checks that manager is non-null and binds nothing, so the map view shows
        // the same with any non-null manager; in the real SDK this call ties the activity's map to
        // the initialised manager.
        return manager != null;
    }

    protected abstract boolean isRouteDisplayed();
}
