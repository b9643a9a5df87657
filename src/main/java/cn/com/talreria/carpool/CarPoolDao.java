/*
 * Reads and writes carpool trips in the local SQLite database obtained from DbManager. A CarPool
 * row points by RouteID to one Route row, and that route's points live in Point rows keyed by
 * RouteID and ordered by Weight. queryCarPools walks CarPool, then queryRoute, then queryPoints to
 * build the nested objects. insertCarPool writes the same three tables inside one transaction, and
 * deleteCarPool reads each trip's route before removing its rows. The read methods log any error
 * and return whatever they had gathered.
 */
package cn.com.talreria.carpool;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.RoutePoint;
import cn.com.talreria.carpool.bean.Route;
import cn.com.talreria.carpool.bean.UserInfo;

public final class CarPoolDao {

	/**
	 * Builds one route's points ordered by Weight ascending. It never returns null: if the route
	 * has no points the list is empty, and if the query throws partway, the points read before the
	 * failure are kept.
	 */
	private static ArrayList queryPoints(final int routeID) {
		ArrayList<RoutePoint> pointList = new ArrayList<RoutePoint>();
		Cursor cursor = null;
		try {
			cursor = DbManager.getDatabase().query(
					"Point",
					RoutePoint.getColumns(),
					"RouteID=" + routeID,
					null, null, null, "Weight");
			while (cursor.moveToNext()) {

				RoutePoint point = new RoutePoint();

				point.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				point.setName(cursor.getString(cursor.getColumnIndex("Name")));
				point.setAddress(cursor.getString(cursor
						.getColumnIndex("Address")));
				point.setLatitudeE6(cursor.getInt(cursor
						.getColumnIndex("LatitudeE6")));
				point.setLongitudeE6(cursor.getInt(cursor
						.getColumnIndex("LongitudeE6")));
				point.setWeight(cursor.getInt(cursor.getColumnIndex("Weight")));
				// CommonUse is stored as an integer, and only 1 maps to true.
				point.setCommonUse(cursor.getInt(cursor
						.getColumnIndex("CommonUse")) == 1);
				point.markStart();

				pointList.add(point);
			}
		} catch (Exception e) {
			Log.e("[LocalDAO][getPoint]", e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return pointList;
	}

	/**
	 * Returns the row matching the ID with its points attached, or null when no row matches or the
	 * query throws. The loop body returns on its first pass, so at most one row is read.
	 */
	private static Route queryRoute(final int routeID) {
		Cursor cursor = null;
		try {
			Route route = null;
			cursor = DbManager.getDatabase().query("Route",
					Route.getColumns(), "ID=" + routeID, null, null,
					null, "ID");
			while (cursor.moveToNext()) {				
				route = new Route();

				route.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				route.setName(cursor.getString(cursor.getColumnIndex("Name")));
				route.setCommonUse(cursor.getInt(cursor
						.getColumnIndex("CommonUse")) == 1);
				route.setPoints(queryPoints(route.getId()));
				return route;
			}
		} catch (Exception e) {
			Log.e("[LocalDAO][getPoint]", e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * typeFilter 0 keeps passenger trips, 1 keeps master trips and 2 keeps every type. Only rows
	 * with CommonUse=1 for the given user are returned, newest ID first. Each trip runs its own
	 * route and point queries, so n trips with existing routes cost 1 + 2n queries.
	 */
	public static ArrayList queryCarPools(final String userID, final int typeFilter) {
		ArrayList<CarPoolTrip> carPool = new ArrayList<CarPoolTrip>();
		
		// pt is appended straight after the fixed where clause, so it must be empty or begin with
		// " and".
		String pt = "";
			switch (typeFilter) {
	        case 0:
	            pt = pt+" and PoolType='"+"passenger"+"'";
	            break;
	        case 1:
	        	pt = pt+" and PoolType='"+"master"+"'";
	            break;
	        case 2:
	            pt = "";
	            break;
	        default:
	        	pt = pt+" and PoolType='";
	            break;
	        }
		Cursor cursor = null;
		try {
			cursor = DbManager.getDatabase().query(
					"CarPool",
					CarPoolTrip.getColumns(),
					"CommonUse=1 and UserID=?"+pt,
					new String[] { String.valueOf(userID) }, null, null, "ID desc");

			while (cursor.moveToNext()) {

				CarPoolTrip pool = new CarPoolTrip();
				
				// The UserInfo is created up front because only its ID is filled, from the UserID
				// column below.
				pool.user = new UserInfo();
				pool.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				pool.setName(cursor.getString(cursor.getColumnIndex("Name")));
				pool.setCommonUse(cursor.getInt(cursor
						.getColumnIndex("CommonUse")) == 1);
				pool.setPoolType(cursor.getString(cursor
						.getColumnIndex("PoolType")));
				// If the route row is missing, queryRoute returns null and the trip's route stays
				// null.
				pool.setRoute(queryRoute(cursor.getInt(cursor
						.getColumnIndex("RouteID"))));
				// The current time is passed as the fallback for LeaveTime.
				pool.setLeaveTime(ParseUtils.parseDateOr(cursor
								.getString(cursor.getColumnIndex("LeaveTime")),
								new Date()));
				pool.setTimeRange(cursor.getInt(cursor
						.getColumnIndex("TimeRange")));
				pool.setAddrRange(cursor.getInt(cursor
						.getColumnIndex("AddrRange")));
				pool.setCarries(cursor.getInt(cursor.getColumnIndex("Carries")));
				pool.setPrice(cursor.getInt(cursor.getColumnIndex("Price")));
				pool.setWhatCar(cursor.getString(cursor
						.getColumnIndex("WhatCar")));
				pool.user.setId(cursor.getInt(cursor
						.getColumnIndex("UserID")));
				pool.validity = cursor.getInt(cursor
						.getColumnIndex("Validity"));
				pool.leaveTimeStr = cursor.getString(cursor
						.getColumnIndex("LeaveTimeStr"));

				carPool.add(pool);
			}
		} catch (Exception e) {
			Log.e("[LocalDAO][getPoint]", e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return carPool;
	}

	/**
	 * Inserts the trip, then its route, then each point, all in one transaction that is committed
	 * only when ok ends true. A trip whose route is null or has a non-positive ID returns false,
	 * and its CarPool row is rolled back with the rest.
	 */
	public static boolean insertCarPool(final CarPoolTrip pool) {
		SQLiteDatabase db = null;
		boolean ok = false;

		try {
			db = DbManager.getDatabase();
			db.beginTransaction();

			if (db.insert("CarPool", null, pool.toContentValues()) < 0) {
				ok = false;
			} else {
				// The user ID is filled from the session, with 0 as fallback, after the CarPool
				// row has already been written. Only the Route and Point rows receive it.
				if (pool.user == null
						|| pool.user.getId() <= 0) {
					pool.user = new UserInfo();
					pool.user
							.setId(ParseUtils.parseIntOr(Session
									.getUserId(), 0));
				}
				if (pool.getRoute() == null
						|| pool.getRoute().getId() <= 0) {
					ok = false;
				} else {
					if (db.insert(
							"Route",
							null,
							pool.getRoute().toContentValues(
									"" + pool.user.getId())) < 0) {
						ok = false;
					} else {
						ok = true;
					}

					ArrayList points = pool.getRoute().getPoints();
					// Points are written only after the route insert succeeded, and the loop stops
					// at the first point that fails, leaving ok false.
					if (ok && points != null && points.size() > 0) {
						for (Iterator iter = points.iterator(); iter.hasNext();) {
							final RoutePoint point = (RoutePoint) iter.next();
							if (db.insert("Point", null, point.toContentValues(
									"" + pool.getRoute().getId(),
									"" + pool.user.getId())) < 0) {
								ok = false;
							} else {
								ok = true;
							}

							if (!ok)
								break;
						}
					}
				}
			}

			if (ok)
				db.setTransactionSuccessful();
			// Ending the transaction without setTransactionSuccessful rolls back every row
			// inserted above.
			db.endTransaction();
		} catch (Exception e) {
			Log.e("[LocalDAO][insertCarPool]", e.getMessage());
			// Ending here without marking success discards everything inserted so far.
			if (db != null)
				db.endTransaction();
		}

		return ok;
	}

	/**
	 * Deletes the CarPool rows matched by the caller's clause, together with each trip's Route and
	 * Point rows, in one transaction. It returns false if anything throws, which rolls the whole
	 * delete back. Example: clause "ID=?" with args {"7"} reads that trip's UserID and RouteID,
	 * deletes that route and its points for that user, and then deletes the trip.
	 */
	public static boolean deleteCarPool(final String whereClause, final String... whereArgs) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DbManager.getDatabase();
			db.beginTransaction();

			// The trips must be read before they are deleted, because their RouteID and UserID are
			// needed to find the dependent rows.
			cursor = db.query("CarPool", new String[] { "UserID", "RouteID",
					"CarID" }, whereClause, whereArgs, null, null, null);
			int userID;
			int routeID;
			while (cursor.moveToNext()) {
				userID = cursor.getInt(cursor.getColumnIndex("UserID"));
				routeID = cursor.getInt(cursor.getColumnIndex("RouteID"));
				// A trip with UserID zero or less keeps its Route and Point rows, and only its
				// CarPool row is removed.
				if (userID > 0) {
					db.delete("Route", "ID=" + routeID + " and UserID='"
							+ userID + "'", null);
					db.delete("Point", "RouteID=" + routeID + " and UserID='"
							+ userID + "'", null);
				}
			}
			db.delete("CarPool", whereClause, whereArgs);

			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			Log.e("[LocalDAO][insertCarPool]", e.getMessage());
			if (db != null)
				db.endTransaction();

			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return true;
	}
}
