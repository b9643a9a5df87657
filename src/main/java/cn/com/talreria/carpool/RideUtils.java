/*
 * Formats carpool trip data for display and sharing, and does rough distance math on E6
 * coordinates. getRouteLabel prefers the trip name; otherwise it builds a "start至end" label from
 * the route points through buildRouteRange, and buildShareMessage embeds that label with session
 * details. approxDistance and metersToE6 share the scale of 111 metres per 1,000 latitude E6
 * units, so they reverse each other along latitude.
 */
package cn.com.talreria.carpool;

import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.RoutePoint;

import com.baidu.mapapi.GeoPoint;

import java.util.ArrayList;

public final class RideUtils {
	
    /**
     * 将list转换为字符串数组
     * @param list
     * @return
     */
    public static String[] toStringArray(ArrayList list) {
    	if (list != null && list.size() > 0) {
    		String[] array = new String[list.size()];
    		for (int i = 0; i < list.size(); i++)
        		array[i] = ((CarPoolTrip)list.get(i)).toString();
    		return array;
    	}
    	return null;
    }

	/**
	 * 构建分享广播内容
	 * @param trip
	 * @return
	 */
	public static String buildShareMessage(CarPoolTrip trip) {
		// The contact part falls back to the nickname when the account is empty.
		return Session.getMobile() + "请求和您拼车，线路：" + RideUtils.getRouteLabel(trip) 
				+ "，请联系：" + (StringUtils.isEmpty(Session.getAccount()) ? Session.getNickname() : Session.getAccount());
	}
	
	/**
	 * 显示时间
	 * @param trip
	 * @return
	 */
	public static String getDisplayTime(CarPoolTrip trip) {
		// A preset display string wins; otherwise the parsed leave time is formatted, and an empty
		// string results when that time is null.
		return StringUtils.isEmpty(trip.leaveTimeStr) ? ParseUtils.formatDate(trip.getLeaveTime()) : trip.leaveTimeStr;
	}
	
	/**
	 * 联系方式
	 * @param trip
	 * @return
	 */
	public static String getContact(CarPoolTrip trip) {
		// The trip comment takes priority over the user's contact; the result is an empty string
		// when neither is set.
		if (!StringUtils.isEmpty(trip.comment))
			return trip.comment;
		if (trip.user != null && !StringUtils.isEmpty(trip.user.contact))
			return trip.user.contact;
		return "";
	}
	
	/**
	 * 显示行程标题
	 * @param trip
	 * @return
	 */
	public static String getRouteLabel(CarPoolTrip trip) {
		if (trip.getName() != null && !"".equals(trip.getName())) {
			return trip.getName();
		}
		// A single point does not form a range, so at least two points are needed.
		if (trip.getRoute() != null && trip.getRoute().getPoints() != null && trip.getRoute().getPoints().size() > 1) {
			return RideUtils.buildRouteRange(trip.getRoute().getPoints());
		}
		return "";
	}
	
	/**
	 * 构建线路范围名称，返回空字符表示无效
	 * @param list
	 * @return
	 */
	public static String buildRouteRange(ArrayList list) {
		if (list != null && list.size() > 1) {
			return ((RoutePoint)list.get(0)).getName() + "至" + ((RoutePoint)list.get(list.size() - 1)).getName();
		} else {
			return "";
		}
	}
	
	/**
	 * 近似算法：计算两点之间的距离
	 * @param point1
	 * @param point2
	 * @return 单位：米
	 */
	public static double approxDistance(GeoPoint point1, GeoPoint point2) {
		double latitudeDistance = 0f;
		double longitudeDistance = 0f;
		// E6 units are millionths of a degree. At 111 km per degree of latitude one unit is 0.111
		// m; longitude uses 85.39 km per degree.
		latitudeDistance = Math.abs(point1.getLatitudeE6() - point2.getLatitudeE6()) * 111.0 / 1000.0;
		longitudeDistance = Math.abs(point1.getLongitudeE6() - point2.getLongitudeE6()) * 85.39 / 1000;
		// Each component is truncated to whole metres before squaring. Example: 10000 units on
		// both axes give 1110 m and 853.9 m, truncated to 853, so sqrt(1110^2 + 853^2) ≈ 1399.9 m.
		return Math.sqrt(Math.pow((int)latitudeDistance, 2) + Math.pow((int)longitudeDistance, 2));
	}
	
	/**
	 * 将距离（米）转换为纬度E6单位
	 * @param distance
	 * @return
	 */
	public static int metersToE6(double distance) {
		// Example: 1110 m gives 1110 * 1000 / 111 = 10000; the cast truncates toward zero.
		return (int)(distance * 1000 / 111);
	}
}
