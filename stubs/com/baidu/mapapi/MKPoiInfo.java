/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: one place found by MKSearch.
 * ePoiType: 0 ordinary place, 1 bus stop, 3 subway station. Not the real SDK. */
package com.baidu.mapapi;

public class MKPoiInfo {
    public String name;
    public String address;
    public GeoPoint pt;
    public int ePoiType;
}
