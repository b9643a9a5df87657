/*
 * Holds one carpool trip: its user, route, car, pool type, leave time and matching ranges, plus
 * display fields such as distance and rating. Both constructors set the same defaults.
 * toContentValues flattens the trip into one row keyed by the names in getColumns, storing the
 * user, route and car only by their ids. equals builds on NamedEntity's id and name check and adds
 * route, leave time, commonUse, poolType and whatCar.
 */
package cn.com.talreria.carpool.bean;

import android.content.ContentValues;

import cn.com.talreria.carpool.ParseUtils;
import cn.com.talreria.carpool.StringUtils;

import java.util.Date;

/**
 * Trip of current pool. Include all detail infos.
 * 
 */
public final class CarPoolTrip extends NamedEntity {
	/**
	 * CarPoolResultAdapter shows this after a text prefix and before a unit suffix.
	 */
	public double distance;
	public String comment;
	private String remark;
	private String note;
	/**
	 * True if current trip is selected, otherwise false.
	 */
	private boolean selected;
	/**
	 * True if current trip is common trip, otherwise false.
	 */
	private boolean commonUse;
	/**
	 * Holding data of current route.
	 */
	private Route route;
	/**
	 * Holding data of current UserInfo.
	 */
	public UserInfo user;
	/**
	 * Holding data of current CarInfo.
	 */
	private CarInfo car;
	/**
	 * Pool type of current trip.
	 */
	private String poolType;
	/**
	 * LeaveTime of current trip.
	 */
	private Date leaveTime;
	/**
	 * TimeRange of current trip.
	 */
	private int timeRange;
	/**
	 * AddrRange of current trip.
	 */
	private int addrRange;
	/**
	 * Carries of current trip.
	 */
	private int carries;
	/**
	 * Price of current trip.
	 */
	private int price;
	/**
	 * WhatCar of current trip.
	 */
	private String whatCar;
	/**
	 * Validity of current trip.
	 */
	public int validity;
	public String leaveTimeStr;
	public double rating;
	private String startAddr;
	private String endAddr;

	/**
	 * Defaults are pool type master, time range 15, address range 500, carries 2 and validity 60,
	 * with the text fields empty; leaveTimeStr, leaveTime, route, user and car start null.
	 */
	public CarPoolTrip() {
		startAddr = "";
		endAddr = "";
		poolType = "master";
		timeRange = 15;
		addrRange = 500;
		carries = 2;
		remark = "";
		note = "";
		whatCar = "";
		validity = 60;
		comment = "";
	}

	/**
	 * Sets the same defaults as the no-arg constructor and passes the name to NamedEntity; a
	 * changed default must be changed in both.
	 */
	public CarPoolTrip(String name) {
		super(name);
		startAddr = "";
		endAddr = "";
		poolType = "master";
		timeRange = 15;
		addrRange = 500;
		carries = 2;
		remark = "";
		note = "";
		whatCar = "";
		validity = 60;
		comment = "";
	}

	public final Route getRoute() {
		return route;
	}

	public final void setRoute(Route route) {
		this.route = route;
	}

	public final CarInfo getCar() {
		return car;
	}

	public final void setCar(CarInfo car) {
		this.car = car;
	}

	public final String getPoolType() {
		return poolType;
	}

	public final void setPoolType(String poolType) {
		this.poolType = poolType;
	}

	public final Date getLeaveTime() {
		return leaveTime;
	}

	public final void setLeaveTime(Date leaveTime) {
		this.leaveTime = leaveTime;
	}

	public final int getTimeRange() {
		return timeRange;
	}

	public final void setTimeRange(int timeRange) {
		this.timeRange = timeRange;
	}

	public final int getAddrRange() {
		return addrRange;
	}

	public final void setAddrRange(int addrRange) {
		this.addrRange = addrRange;
	}

	public final int getCarries() {
		return carries;
	}

	public final void setCarries(int carries) {
		this.carries = carries;
	}

	public final int getPrice() {
		return price;
	}

	public final void setPrice(int price) {
		this.price = price;
	}

	public final String getWhatCar() {
		return whatCar;
	}

	public final void setWhatCar(String whatCar) {
		this.whatCar = whatCar;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final void setCommonUse(boolean commonUse) {
		this.commonUse = commonUse;
	}

	/**
	 * @return first point of the route
	 */
	public final RoutePoint getStartPoint() {
		// Needs a non-null route with at least one point, since it calls get(0) on the route's
		// point list.
		return (RoutePoint) route.getPoints().get(0);
	}

	/**
	 * Lists the same fifteen keys that toContentValues can write, ID and Name coming from
	 * NamedEntity.
	 */
	public static String[] getColumns() {
		return new String[] { "ID", "Name", "UserID", "RouteID", "CarID", "PoolType", "LeaveTime", "TimeRange", "AddrRange", "Carries", "Price", "CommonUse", "WhatCar",
				"Validity", "LeaveTimeStr" };
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = super.toContentValues();
		// The flag is stored as 1 or 0.
		cv.put("CommonUse", commonUse ? 1 : 0);
		// Linked objects are stored only by id, and a null user, route or car leaves its key out
		// of the row.
		if (null != user) {
			cv.put("UserID", user.getId());
		}
		if (null != route) {
			cv.put("RouteID", route.getId());
		}
		if (null != car) {
			cv.put("CarID", car.getId());
		}
		cv.put("PoolType", poolType);
		cv.put("LeaveTime", ParseUtils.formatDate(leaveTime));
		cv.put("TimeRange", timeRange);
		cv.put("AddrRange", addrRange);
		cv.put("Carries", carries);
		cv.put("Price", price);
		cv.put("WhatCar", whatCar);
		cv.put("Validity", validity);
		// Stored as given, separately from the formatted LeaveTime.
		cv.put("LeaveTimeStr", leaveTimeStr);
		return cv;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// super.equals has already matched id and name; the null-aware checks below let two trips
		// with null route or leaveTime still be equal.
		if (super.equals(obj) && obj instanceof CarPoolTrip) {
			CarPoolTrip other = (CarPoolTrip) obj;
			// Distance, user, car, ranges, price, rating and the text notes are not compared, so
			// two trips that differ only in these are equal.
			if ((other.route == null ? this.route == null : other.route.equals(this.route)) && (other.leaveTime == null ? this.leaveTime == null : other.leaveTime.equals(this.leaveTime)) && other.commonUse == this.commonUse && StringUtils.areEqual(other.poolType, this.poolType) && StringUtils.areEqual(other.whatCar, this.whatCar)) {
				result = true;
			}
		}
		return result;
	}
}
