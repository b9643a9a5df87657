/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: POI search and reverse
 * geocoding, answered from the small place list in Places (no network). Each answer is computed
 * from the request (keyword, distance) and delivered asynchronously on the UI thread to the
 * listener given to init. Not the real SDK. */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;

public class MKSearch {
    private static final int TYPE_POI_LIST = 11;
    private static final int TYPE_AREA_MULTI_POI_LIST = 45;
    private static final int ERROR_OK = 0;
    private static final int ERROR_BAD_REQUEST = 1;
    private static final int ERROR_RESULT_NOT_FOUND = 100;
    /** Reverse geocoding uses the nearest place within this many metres. */
    private static final double GEOCODE_RADIUS_M = 1500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    /**
     * The manager argument is ignored in this stub, so searching works whether or not a
     * BMapManager was ever started, and only a null listener makes init return false; the real
     * SDK's searches depend on the initialised and started map manager.
     */
    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return listener != null;
    }

    /**
     * Places within radius metres of center, one MKPoiResult per key (nearest first), in key
     * order. A key matches a place whose name contains it or whose category is it (so "公交站"
     * finds bus stops named after their street). Answers onGetPoiResult(res, 45, 0).
     */
    public int poiMultiSearchNearBy(String[] keys, GeoPoint center, int radius) {
        final MKSearchListener l = listener;
        if (l == null) {
            return -1;
        }
        if (keys == null || center == null) {
            mainHandler.post(() -> l.onGetPoiResult(null, TYPE_AREA_MULTI_POI_LIST, ERROR_BAD_REQUEST));
            return 0;
        }
        ArrayList<MKPoiResult> perKey = new ArrayList<>();
        ArrayList<MKPoiInfo> all = new ArrayList<>();
        ArrayList<Places.Place> seen = new ArrayList<>();
        for (String key : keys) {
            ArrayList<Places.Place> hits = new ArrayList<>();
            if (key != null && !key.isEmpty()) {
                for (Places.Place place : Places.ALL) {
                    boolean matches = place.name().contains(key) || place.category().contains(key);
                    if (matches && Places.distance(place, center) <= radius) {
                        hits.add(place);
                    }
                }
            }
            hits.sort(Comparator.comparingDouble(p -> Places.distance(p, center)));
            ArrayList<MKPoiInfo> infos = new ArrayList<>();
            for (Places.Place place : hits) {
                infos.add(Places.toPoiInfo(place));
                if (!seen.contains(place)) {
                    seen.add(place);
                    all.add(Places.toPoiInfo(place));
                }
            }
            perKey.add(new MKPoiResult(infos, null));
        }
        final MKPoiResult result = new MKPoiResult(all, perKey);
        mainHandler.post(() -> l.onGetPoiResult(result, TYPE_AREA_MULTI_POI_LIST, ERROR_OK));
        return 0;
    }

    /**
     * Places whose name contains key, in list order. Always answers onGetPoiResult(res, 11, err):
     * err 0 with the matches (possibly none), or a non-zero err and null for a blank key or an
     * unknown city. The place list is all in Beijing; an empty city means Beijing.
     */
    public int poiSearchInCity(String city, String key) {
        final MKSearchListener l = listener;
        if (l == null) {
            return -1;
        }
        String k = key == null ? "" : key.trim();
        boolean cityOk = city == null || city.trim().isEmpty()
                || "北京市".contains(city.trim()) || city.contains("北京");
        if (k.isEmpty() || !cityOk) {
            mainHandler.post(() -> l.onGetPoiResult(null, TYPE_POI_LIST, ERROR_BAD_REQUEST));
            return 0;
        }
        ArrayList<MKPoiInfo> infos = new ArrayList<>();
        for (Places.Place place : Places.ALL) {
            if (place.name().contains(k)) {
                infos.add(Places.toPoiInfo(place));
            }
        }
        final MKPoiResult result = new MKPoiResult(infos, null);
        mainHandler.post(() -> l.onGetPoiResult(result, TYPE_POI_LIST, ERROR_OK));
        return 0;
    }

    /**
     * The address of point, taken from the nearest place within 1.5 km: onGetAddrResult(info, 0)
     * with geoPt = point; err 100 if no place is that near.
     */
    public int reverseGeocode(GeoPoint point) {
        final MKSearchListener l = listener;
        if (l == null) {
            return -1;
        }
        final MKAddrInfo info = new MKAddrInfo();
        info.geoPt = point;
        Places.Place nearest = null;
        double best = Double.MAX_VALUE;
        if (point != null) {
            for (Places.Place place : Places.ALL) {
                double d = Places.distance(place, point);
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
        }
        final int error;
        if (point == null) {
            error = ERROR_BAD_REQUEST;
        } else if (nearest == null || best > GEOCODE_RADIUS_M) {
            error = ERROR_RESULT_NOT_FOUND;
        } else {
            error = ERROR_OK;
            info.addressComponents.district = nearest.district();
            info.addressComponents.street = nearest.street();
            info.addressComponents.streetNumber = nearest.streetNumber();
        }
        mainHandler.post(() -> l.onGetAddrResult(info, error));
        return 0;
    }
}
