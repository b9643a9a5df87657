/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the answer of
 * MKSearch.reverseGeocode: the asked point and the address parts of the place nearest to it.
 * Not the real SDK. */
package com.baidu.mapapi;

public class MKAddrInfo {
    public GeoPoint geoPt;
    public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
