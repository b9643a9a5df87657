/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the map manager's status
 * listener. The stand-in never reports a network or key problem, so it is never called.
 * Not the real SDK. */
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
