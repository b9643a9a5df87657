/*
 * Sends a friend-line search for one note through the shared API client and passes the reply to
 * CarPoolApi.deliverResult with the stored context and listener. RequestTask calls send on its
 * background thread and handleResult after it finishes.
 */
package cn.com.talreria.carpool;

import android.content.Context;

final class FriendLineSearch implements RequestSender {

	private final ObjectCallback listener;

	private final Context context;

	private final CarPoolXml xml;

	FriendLineSearch(CarPoolXml xml, Context context, ObjectCallback listener) {
		this.xml = xml;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final ApiResponse send(Object... params) {

		// params must hold four Integers in this order: note id, float time, float distance and
		// sort choice. A missing entry, a null or a non-Integer entry throws.
		int noteId = ((Integer) params[0]).intValue();
		int floatTime = ((Integer) params[1]).intValue();
		int floatDistance = ((Integer) params[2]).intValue();
		int orderBy = ((Integer) params[3]).intValue();

		StringBuilder request = new StringBuilder();
		request.append("<?xml version='1.0' encoding='utf-8'?>");
		request.append("<request  name='note.entry' method='get'>");
		request.append("<ac>getFriendLineFromSearch</ac>");
		request.append("<token>").append(Session.getToken()).append("</token>");
		request.append("<nid>").append(noteId).append("</nid>");
		request.append("<float_time>").append(floatTime).append("</float_time>");
		request.append("<float_distance>").append(floatDistance).append("</float_distance>");
		// orderBy 1 sets only time_order and orderBy 0 sets only distance_order; any other value
		// sends 0 for both.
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
