/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the map engine manager.
 * There is no engine and no key check: init always succeeds, start/stop/destroy do nothing
 * and may be called any number of times. The status listener is never called.
 * Not the real SDK. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(String key, MKGeneralListener listener) {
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
