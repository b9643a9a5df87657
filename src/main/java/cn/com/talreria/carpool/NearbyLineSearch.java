/*
 * Request sender for nearby carpools. send builds an XML query from six positional arguments and
 * posts it through ApiManager. handleResult passes the reply to CarPoolApi.deliverResult, which
 * parses it for the listener.
 */
package cn.com.talreria.carpool;

import android.content.Context;

final class NearbyLineSearch implements RequestSender {

	private final ObjectCallback listener;

	private final Context context;

	NearbyLineSearch(Context context, ObjectCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final ApiResponse send(Object... params) {

		// The arguments arrive in the order CarPoolApi.searchByLocation passes them; a wrong count
		// or boxed type throws here.
		double longitude = ((Double) params[0]).doubleValue();
		double latitude = ((Double) params[1]).doubleValue();
		boolean master = ((Boolean) params[2]).booleanValue();
		int floatTime = ((Integer) params[3]).intValue();
		int floatDistance = ((Integer) params[4]).intValue();
		int orderBy = ((Integer) params[5]).intValue();

		StringBuilder request = new StringBuilder();
		request.append("<?xml version='1.0' encoding='utf-8'?>");
		request.append("<request  name='note.entry' method='get'>");
		request.append("<ac>getNearbyNote</ac>");
		request.append("<token>").append(Session.getToken()).append("</token>");
		request.append("<x>").append(longitude).append("</x>");
		request.append("<y>").append(latitude).append("</y>");
		request.append("<userType>").append(master ? "master" : "passenger").append("</userType>");
		request.append("<float_time>").append(floatTime).append("</float_time>");
		request.append("<float_distance>").append(floatDistance).append("</float_distance>");
		// orderBy sets at most one flag: 1 gives time_order 1 and distance_order 0, 0 gives the
		// reverse, and any other value sets both to 0.
		request.append("<time_order>").append(orderBy == 1 ? 1 : 0).append("</time_order>");
		request.append("<distance_order>").append(orderBy == 0 ? 1 : 0).append("</distance_order>");
		request.append("</request>");

		return ApiManager.getInstance().request(request.toString());
	}

	@Override
	public final boolean handleResult(boolean success, Object data) {
		return CarPoolApi.deliverResult(context, listener, success, data);
	}
}
