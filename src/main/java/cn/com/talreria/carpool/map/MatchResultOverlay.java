/*
 * Map overlay for search results. The constructor builds one OverlayItem per trip, in list order,
 * and calls populate once; the map then reads the items through size and createItem. draw paints
 * the search circle around point beneath the markers. onTap maps a tapped marker back to its trip
 * for CarPoolMapPanel.
 */
package cn.com.talreria.carpool.map;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RideUtils;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.RoutePoint;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;

/**
 * Shows one marker per trip at its start point: a car for "master" trips and a person otherwise.
 * It also draws a translucent circle of the search radius around the given point.
 */
public final class MatchResultOverlay extends ItemizedOverlay {

	private RoutePoint point;
	/**
	 * Filled only in the constructor and never changed afterwards, so size stays fixed for the
	 * overlay's lifetime.
	 */
	private ArrayList items = new ArrayList();
	private Activity activity;
	/**
	 * Kept for onTap. When it is null or empty, no item exists, so onTap is never reached with an
	 * index into it.
	 */
	private ArrayList trips;

	public MatchResultOverlay(Activity activity, Drawable defaultMarker,
			ArrayList trips, RoutePoint point) {
		super(defaultMarker);
		this.activity = activity;
		this.point = point;
		// 调整图标显示的位置
		boundCenterBottom(defaultMarker);

		this.trips = trips;

		// A null or empty list leaves the overlay with no markers.
		if (trips == null || trips.size() <= 0)
			return;

		for (int i = 0; i < this.trips.size(); i++) {
			CarPoolTrip trip = (CarPoolTrip) this.trips.get(i);
			// Each marker sits at the trip's start point; a trip without a start point throws
			// here.
			OverlayItem item = new OverlayItem(trip.getStartPoint()
					.toGeoPoint(), null, null);
			// The constant is compared first, so a null pool type gets the person marker instead
			// of throwing.
			if ("master".equals(trip.getPoolType())) {
				item.setMarker(super.boundCenterBottom(activity.getResources()
						.getDrawable(R.drawable.bubble_car)));
			} else {
				item.setMarker(super.boundCenterBottom(activity.getResources()
						.getDrawable(R.drawable.bubble_man)));
			}

			items.add(item);
		}
		// populate is called once, after every item exists; the early return for an empty list
		// skips it.
		populate();
	}

	/**
	 * 绘制范围
	 */
	@Override
	public final void draw(android.graphics.Canvas canvas,
			com.baidu.mapapi.MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		// point must be non-null; a null point throws here on the first draw.
		Point center = projection.toPixels(point.toGeoPoint(), null);
		// The radius in pixels comes from projecting a point searchRadius km north of the centre.
		// This is recomputed on every draw, so the circle follows the zoom level.
		Point end = projection.toPixels(new GeoPoint(point.toGeoPoint()
				.getLatitudeE6()
				+ RideUtils.metersToE6(AppConfig.searchRadius), point
				.toGeoPoint().getLongitudeE6()), null);
		// Euclidean pixel distance: a centre at (100, 200) and an end at (100, 140) gives a radius
		// of 60.
		float radius = FloatMath.sqrt((float) (center.x - end.x) * (center.x - end.x)
				+ (float) (center.y - end.y) * (center.y - end.y));

		Paint paint = new Paint();
		// In Android's ARGB form, 0xFF0000FF is opaque blue before the alpha is lowered.
		paint.setColor(0xFF0000FF);
		paint.setStyle(Paint.Style.FILL);
		// setAlpha must come after setColor, because setColor also sets the alpha. Here it
		// replaces 0xFF with 80.
		paint.setAlpha(80);
		paint.setAntiAlias(true);
		canvas.drawCircle(center.x, center.y, radius, paint);
		// The circle is drawn first, so the markers appear on top of it.
		super.draw(canvas, mapView, false);
	}

	@Override
	protected final OverlayItem createItem(int i) {
		// The base class calls this for each index below size(), returning the marker built for
		// that trip.
		return (OverlayItem) items.get(i);
	}

	@Override
	public final int size() {
		return items.size();
	}

	@Override
	protected final boolean onTap(int i) {
		// Items were added one per trip in list order, so tap index i is also the index in
		// trips.
		CarPoolMapPanel.showCarPoolResult((CarPoolTrip) trips.get(i));
		return true;
	}
}
