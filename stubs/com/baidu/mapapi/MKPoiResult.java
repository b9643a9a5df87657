/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the answer of a POI search.
 * A nearby multi-key search carries one MKPoiResult per key in getMultiPoiResult() (its own list
 * is the union of them); a city search has no multi list. Not the real SDK. */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {
    private final ArrayList<MKPoiInfo> pois;
    private final ArrayList<MKPoiResult> multi;

    MKPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKPoiResult> multi) {
        this.pois = pois;
        this.multi = multi;
    }

    /** One result per key of a multi-key search, in key order; null for other searches. */
    public ArrayList<MKPoiResult> getMultiPoiResult() {
        return multi;
    }

    public int getNumPois() {
        return pois.size();
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }
}
