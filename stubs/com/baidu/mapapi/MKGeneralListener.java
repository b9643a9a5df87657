/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the map manager's status
 * listener. The stand-in reports only the refused key (onGetPermissionState(300)).
 * Not the real SDK. */
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
