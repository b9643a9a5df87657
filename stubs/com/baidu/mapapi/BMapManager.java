/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the map engine manager.
 * There is no engine and no licence server: init refuses every key, as the real SDK tells a
 * wrong key (onGetPermissionState(300)); the map runs on as the app then lets it.
 * start/stop/destroy do nothing and may be called any number of times.
 * Not the real SDK. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(String key, MKGeneralListener listener) {
        listener.onGetPermissionState(300);
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    public void destroy() {
    }
}
