/*
 * A named route made of an ordered list of points, where CarPoolTrip takes index 0 as the start.
 * toContentValues(userID) adds CommonUse as 1 or 0 and the owner's id to NamedEntity's keys; the
 * points are not in that row, since RoutePoint rows carry their own RouteID.
 */
package cn.com.talreria.carpool.bean;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Route
 * 
 */
public final class Route extends NamedEntity {

	/**
	 * True if current route is common route, otherwise false.
	 */
	private boolean commonUse;

	/**
	 * Points of current route.
	 */
	private ArrayList points;

	public Route() {
		points = new ArrayList();
	}

	public final ArrayList getPoints() {
		return points;
	}

	public final void setPoints(ArrayList points) {
		this.points = points;
	}

	public final void setCommonUse(boolean commonUse) {
		this.commonUse = commonUse;
	}

	public static String[] getColumns() {
		return new String[] { "ID", "Name", "UserID", "CommonUse" };
	}

	public final ContentValues toContentValues(String userID) {
		ContentValues cv = super.toContentValues();
		cv.put("CommonUse", commonUse ? 1 : 0);
		cv.put("UserID", userID);
		return cv;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (super.equals(obj) && obj instanceof Route) {
			Route other = (Route) obj;
			// Besides id and name, routes need the same commonUse and the same number of points,
			// matched pairwise in order with RoutePoint.equals; the loop returns false at the
			// first mismatch.
			if (other.commonUse == this.commonUse && other.points.size() == this.points.size()) {
				for (int i = 0; i < this.points.size(); i++) {
					if (!((RoutePoint) other.points.get(i)).equals(this.points.get(i))) {
						return result;
					}
				}
				return true;
			}
		}
		return result;
	}
}
