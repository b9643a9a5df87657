/*
 * Receives search callbacks for the route activity; only the address and POI callbacks act. POI
 * results of type 45 choose a label for selectedPoint. A close stop or building is taken first,
 * then the nearest acceptable POI, and when none qualifies a reverse geocode of the point is
 * requested. Address results build a label from district, street and number, or set a fixed
 * message on error. Both paths end by showing the point info. POI results of type 11 close the
 * progress dialog and then list the POIs or toast an empty or failed search.
 */
package cn.com.talreria.carpool.map;

import android.widget.Toast;

import cn.com.talreria.carpool.RideUtils;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.util.ArrayList;
import java.util.Iterator;

final class RouteSearchListener implements MKSearchListener {
	final SesameMapRouteActivity activity;

	RouteSearchListener(SesameMapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGetAddrResult(MKAddrInfo res, int error) {
		// On success the point moves to the geocoded position, and the label joins district,
		// street and number with no separators. An empty or null street or number is left out, so
		// the district "Haidian" with the number "5" and no street gives "Haidian5".
		if (error == 0) {
			String address = res.addressComponents.district;
			if (res.addressComponents.street != null
					&& !"".equals(res.addressComponents.street))
				address += res.addressComponents.street;
			if (res.addressComponents.streetNumber != null
					&& !"".equals(res.addressComponents.streetNumber))
				address += res.addressComponents.streetNumber;
			activity.selectedPoint.setPoint(res.geoPt);
			activity.selectedPoint.setAddress(address);
			activity.selectedPoint.setName(address);
		} else if (error == 100) {
			// On error the point's position is kept and only its labels change; code 100 gets its
			// own message, and every other nonzero code shares a general failure message.
			activity.selectedPoint.setAddress("无相关地址信息");
			activity.selectedPoint.setName("无相关地址信息");
		} else {
			activity.selectedPoint.setAddress("获取地址信息失败");
			activity.selectedPoint.setName("获取地址信息失败");
		}
		activity.mapView.getProjection();
		CarPoolMapPanel.showPointInfo(activity.selectedPoint, false);
	}

	/**
	 * These callbacks are required by MKSearchListener and do nothing here.
	 */
	@Override
	public final void onGetBusDetailResult(MKBusLineResult result, int error) {
	}

	@Override
	public final void onGetDrivingRouteResult(MKDrivingRouteResult result,
			int error) {
	}

	@Override
	public final void onGetPoiDetailSearchResult(int type, int error) {
	}

	@Override
	public final void onGetPoiResult(MKPoiResult res, int type, int error) {
		// The candidate point is the map centre already stored in selectedPoint; only its labels
		// change in this branch, never its coordinates.
		if (type == 45) {
			// Take a bus/subway stop or building within 20 of the point if
			// there is one, else the nearest acceptable POI
			MKPoiInfo pi = null;
			if (res != null) {
				ArrayList<MKPoiResult> multiRes = res.getMultiPoiResult();
				MKPoiResult pr;
				MKPoiInfo poiInfo;
				// Starting at Double.MAX_VALUE makes the first POI that passes the filters the
				// initial nearest candidate.
				double distance = Double.MAX_VALUE;
				if (multiRes != null && multiRes.size() > 0) {
					boolean found = false;
					for (int i = 0; i < multiRes.size(); i++) {
						pr = multiRes.get(i);
						if (pr == null || pr.getNumPois() <= 0)
							continue;
						Iterator<MKPoiInfo> it = pr.getAllPoi().iterator();
						while (it.hasNext()) {
							poiInfo = it.next();
							// A POI is skipped if both coordinates are zero or negative, for
							// example latitudeE6 0 with longitudeE6 0. One with only a single
							// non-positive coordinate still passes.
							if (poiInfo.name.length() >= 20
									|| poiInfo.name.contains("公司")
									|| poiInfo.name.contains("ATM")
									|| poiInfo.name.contains("委员会")
									|| poiInfo.pt == null
									|| (poiInfo.pt.getLatitudeE6() <= 0 && poiInfo.pt
											.getLongitudeE6() <= 0))
								continue;
							// The first qualifying stop or building, in iteration order, ends both
							// loops at once, even if a nearer ordinary POI would come later.
							if ((poiInfo.ePoiType == 1
									|| poiInfo.ePoiType == 3 || poiInfo.name
									.contains("大厦"))
									&& RideUtils.approxDistance(
											activity.selectedPoint.toGeoPoint(),
											poiInfo.pt) <= 20) {
								pi = poiInfo;
								found = true;
								break;
							}
							// A stop or building farther than 20 still competes here as an
							// ordinary POI. Ties keep the earlier POI, because the test is a
							// strict less-than.
							double poiDistance = RideUtils.approxDistance(
									activity.selectedPoint.toGeoPoint(),
									poiInfo.pt);
							if (poiDistance < distance) {
								distance = poiDistance;
								pi = poiInfo;
							}
						}
						if (found)
							break;
					}
				}
			}
			// pi stays null when res is null, when there are no multi results, or when every POI
			// was filtered out.
			if (pi == null) {
				activity.poiSearch.reverseGeocode(activity.selectedPoint.toGeoPoint());
			} else {
				// For example, a POI named "Xizhimen" with type 3 becomes "Xizhimen" plus the
				// subway-station suffix; type 1 gets the bus-stop suffix, and other types keep the
				// bare name.
				String address = pi.name;
				if (pi.ePoiType == 1) {
					address += "公交站";
				} else if (pi.ePoiType == 3) {
					address += "地铁站";
				}
				activity.selectedPoint.setAddress(address);
				activity.selectedPoint.setName(address);

				activity.mapView.getProjection();
				CarPoolMapPanel.showPointInfo(activity.selectedPoint, false);
			}
		} else if (type == 11) {
			// The progress dialog is closed and released before the outcome is checked, so this
			// happens on failure as well.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.releaseProgressDialog();
			}
			// A nonzero error shows the failure toast. A zero error with no POIs shows the
			// empty-result toast.
			if (error == 0) {
				if (res != null && res.getNumPois() > 0) {
					activity.showSearchResults(res.getAllPoi());
				} else {
					Toast.makeText(activity, "搜索结果为空.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(activity, "搜索失败.", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public final void onGetRGCShareUrlResult(String url, int error) {
	}

	@Override
	public final void onGetSuggestionResult(MKSuggestionResult res, int error) {
	}

	@Override
	public final void onGetTransitRouteResult(MKTransitRouteResult result,
			int error) {
	}

	@Override
	public final void onGetWalkingRouteResult(MKWalkingRouteResult result,
			int error) {
	}

}
