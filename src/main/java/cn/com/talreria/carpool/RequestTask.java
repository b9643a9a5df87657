/*
 * Runs a RequestSender's send in the background, then on the UI thread passes the ApiResponse to
 * the sender's handleResult. When a failure is not handled, it shows a toast that starts with the
 * title.
 */
package cn.com.talreria.carpool;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.com.talreria.carpool.activity.SesameApp;

public final class RequestTask extends AsyncTask {

	private ProgressDialog progressDialog;

	private String title = "操作";

	private Context context;

	private RequestSender handler;

	@Override
	protected final Object doInBackground(Object[] params) {
		return handler.send(params);
	}

	public RequestTask(Context context, String title, RequestSender handler) {
		this.context = context;
		this.title = title;
		this.handler = handler;
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		ApiResponse response = (ApiResponse) result;
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		// A response code of 0 counts as success, and empty or null response data is passed on as
		// null. On failure the toast appears only when handleResult returns false, so a sender can
		// suppress it by returning true.
		if (response.getResponseCode() == 0) {
			if (response.getResponseData() != null && !"".equals(response.getResponseData())) {
				this.handler.handleResult(true, response.getResponseData());
			} else {
				this.handler.handleResult(true, null);
			}
		} else if (!this.handler.handleResult(false, null)) {
			SesameApp.showToast(this.title + "失败: " + response.getResponseMsg().replace("登陆失败，", ""));
		}
	}
}
