/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the map engine manager.
 * There is no engine and no key check: init always succeeds, start/stop/destroy only flip flags
 * and may be called any number of times. The status listener is kept but never called.
 * Not the real SDK. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final Context context;
    private MKGeneralListener listener;
    private boolean started;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        this.listener = listener;
        return true;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
        listener = null;
    }
}
