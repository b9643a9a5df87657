/*
 * One point on a route, located by latitude and longitude held as integer micro-degrees (degrees
 * times one million), the form GeoPoint uses. The double getters and setters convert to and from
 * those ints, and toContentValues writes them with the route and user ids the caller passes.
 * computeOffset and getTypeLabel share one type code, where 0, 1, 2 and 3 each have a label and
 * computeOffset turns a code into a position in a list of points.
 */
package cn.com.talreria.carpool.bean;

import android.content.ContentValues;

import cn.com.talreria.carpool.StringUtils;

import com.baidu.mapapi.GeoPoint;

/**
 * Route point
 * 
 */
public final class RoutePoint extends NamedEntity {
	private int latitudeE6;
	private int longitudeE6;
	/**
	 * Kept apart from the E6 fields: getLatitude, getLongitude and their setters use only the
	 * ints, while clone and equals also carry these doubles.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Start point of current route.
	 */
	private boolean start;
	/**
	 * Address of current point.
	 */
	private String address;
	/**
	 * Weight of current point.
	 */
	private int weight;
	private boolean commonUse;
	/**
	 * Compared by equals and copied by clone.
	 */
	public int index;

	public RoutePoint() {
		address = "";
	}

	/**
	 * Copies the GeoPoint's E6 values straight across, without rounding.
	 */
	public RoutePoint(GeoPoint gp) {
		address = "";
		latitudeE6 = gp.getLatitudeE6();
		longitudeE6 = gp.getLongitudeE6();
	}

	@Override
	public Object clone() {
		// Copies every field except id and commonUse, which stay at 0 and false, so a copy of a
		// point whose id is not 0 does not equal its source.
		RoutePoint rp = new RoutePoint();
		rp.latitudeE6 = latitudeE6;
		rp.longitudeE6 = longitudeE6;
		rp.address = address;
		rp.setName(getName());
		rp.start = start;
		rp.latitude = latitude;
		rp.longitude = longitude;
		rp.weight = weight;
		rp.index = index;
		return rp;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (super.equals(obj) && obj instanceof RoutePoint) {
			RoutePoint other = (RoutePoint) obj;
			// Weight and commonUse are not compared here.
			if (other.index == this.index && other.latitude == this.latitude && other.longitude == this.longitude && other.latitudeE6 == this.latitudeE6
					&& other.longitudeE6 == this.longitudeE6 && StringUtils.areEqual(other.getName(), this.getName()) && StringUtils.areEqual(other.address, this.address) && other.start == this.start) {
				result = true;
			}
		}
		return result;
	}

	public final double getLatitude() {
		// Divides by one million, so 31234567 gives 31.234567.
		return latitudeE6 / 1E6D;
	}

	public final int getLatitudeE6() {
		return latitudeE6;
	}

	public final void setLatitudeE6(int latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}

	public final void setLatitude(double degrees) {
		// The cast truncates toward zero, so 31.2345678 degrees becomes 31234567, and -0.0000015
		// becomes -1.
		latitudeE6 = (int) (degrees * 1E6D);
	}

	public final double getLongitude() {
		return longitudeE6 / 1E6D;
	}

	public final int getLongitudeE6() {
		return longitudeE6;
	}

	public final void setLongitudeE6(int longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}

	public final void setLongitude(double degrees) {
		// Uses the same truncation as setLatitude.
		longitudeE6 = (int) (degrees * 1E6D);
	}

	public final GeoPoint toGeoPoint() {
		return new GeoPoint(latitudeE6, longitudeE6);
	}

	public final void setPoint(GeoPoint point) {
		latitudeE6 = point.getLatitudeE6();
		longitudeE6 = point.getLongitudeE6();
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Only ever sets start to true; nothing in this class clears it.
	 */
	public final void markStart() {
		start = true;
	}

	public final void setCommonUse(boolean commonUse) {
		this.commonUse = commonUse;
	}

	public static String[] getColumns() {
		return new String[] { "ID", "Name", "Address", "LatitudeE6", "LongitudeE6", "Weight", "RouteID", "UserID", "CommonUse" };
	}

	/**
	 * routeId and userID are stored as given, and commonUse is written as 1 or 0.
	 */
	public final ContentValues toContentValues(String routeId, String userID) {
		ContentValues cv = super.toContentValues();
		cv.put("Address", address);
		cv.put("LatitudeE6", latitudeE6);
		cv.put("LongitudeE6", longitudeE6);
		cv.put("Weight", weight);
		cv.put("RouteID", routeId);
		cv.put("UserID", userID);
		cv.put("CommonUse", commonUse ? 1 : 0);
		return cv;
	}

	/**
	 * type uses the codes of getTypeLabel. Code 0 gives 0, code 1 gives pointCount - 2, and 2 or
	 * any unknown code gives pointCount - 1, with a floor of 0. For example, type 1 with
	 * pointCount 5 gives 3, and a pointCount of 0 or less always gives 0.
	 */
	public static int computeOffset(int type, int pointCount) {
		int result = 0;
		if (pointCount > 0) {
			switch (type) {
			case 0:
				result = 0;
				break;
			default:
			case 2:
				result = pointCount - 1;
				break;
			case 1:
				result = pointCount - 2;
				break;
			}
			// Only case 1 can go below zero, when pointCount is 1: 1 - 2 = -1 becomes 0.
			if (result < 0) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Code 0 gives the start label, 1 a via point, 2 the end, 3 a plain point, and any other code
	 * the empty string.
	 */
	public static String getTypeLabel(int type) {
		String result = "";
		switch (type) {
		case 0:
			result = "起点";
			break;
		case 1:
			result = "途经点";
			break;
		case 2:
			result = "终点";
			break;
		case 3:
			result = "点";
			break;
		}
		return result;
	}
}
