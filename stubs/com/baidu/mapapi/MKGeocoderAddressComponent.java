/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the parts of a reverse
 * geocoded address (see MKAddrInfo). Not the real SDK. */
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
    public String district;
    public String street;
    public String streetNumber;
}
