/*
 * Starts carpool searches on a RequestTask and turns the server's reply into a list for an
 * ObjectCallback. The public methods only pick a sender and pack its arguments. The sender's
 * handleResult then ends in deliverResult, which parses the XML reply or hands over an empty list
 * when there is no body.
 */
package cn.com.talreria.carpool;

import android.content.Context;

import java.util.ArrayList;

/**
 * 拼车查询: 在RequestTask中发送请求, 把解析出的拼车列表(CarPoolTrip)交给回调
 */
public final class CarPoolApi {

	/**
	 * 按拼车信息查询匹配的拼车, 使用当前的时间和距离范围, 按距离排序
	 */
	public static void searchMatches(Context context, ObjectCallback callback, int noteId) {
		searchMatchesInRange(context, callback, noteId, AppConfig.expireMinutes, AppConfig.searchRadius, 0);
	}

	/**
	 * 按拼车信息查询匹配的拼车
	 * @param orderBy 0 按距离, 1 按时间
	 */
	public static void searchMatchesInRange(Context context, ObjectCallback callback, int noteId,
			int floatTime, int floatDistance, int orderBy) {
		new RequestTask(context, "查询拼车", new FriendLineSearch(new CarPoolXml(), context, callback))
				.execute(noteId, floatTime, floatDistance, orderBy);
	}

	/**
	 * 查询指定坐标附近的拼车, 使用当前的时间和距离范围
	 * @param master true 查找车主, false 查找乘客
	 * @param orderBy 0 按距离, 1 按时间
	 */
	public static void searchByLocation(Context context, ObjectCallback callback, double longitude,
			double latitude, boolean master, int orderBy) {
		// NearbyLineSearch.send reads these six values by index with fixed casts, so their order
		// and boxed types (Double, Double, Boolean, then three Integers) must stay as passed here.
		new RequestTask(context, "查询附近拼车", new NearbyLineSearch(context, callback))
				.execute(longitude, latitude, master, AppConfig.expireMinutes, AppConfig.searchRadius, orderBy);
	}

	/**
	 * 查询结果: 成功时把拼车列表交给回调; 失败时返回false, 由RequestTask提示
	 */
	static boolean deliverResult(Context context, ObjectCallback callback, boolean ok, Object data) {
		if (!ok) {
			return false;
		}
		// A successful reply without a body still reaches the callback, as an empty list rather
		// than null.
		callback.handleObject(data == null ? new ArrayList() : CarPoolXml.parseNoteList((String) data, false));
		return true;
	}
}
