/*
 * Request callback that sends a message to a single receiver. send ignores its params, reads the
 * edit text when it runs and passes that text with the receiver id to CarPoolXml.sendMessage.
 * handleResult shows a success or failure toast and returns true in both cases.
 */
package cn.com.talreria.carpool.map;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.CarPoolXml;
import cn.com.talreria.carpool.RequestSender;

final class SendMessageCallback implements RequestSender {
	final SendMessageClickListener listener;
	private final String receiverId;
	private final EditText input;
	private final Activity activity;
	
	SendMessageCallback(SendMessageClickListener listener, String targetId,
			EditText editText, Activity activity) {
		this.listener = listener;
		receiverId = targetId;
		input = editText;
		this.activity = activity;
	}
	
	@Override
	public final ApiResponse send(Object... params) {
		// The text is read at send time rather than at construction, so it reflects the input as
		// it is when the request runs.
		return CarPoolXml.sendMessage(receiverId,
				input.getText().toString());
	}

	@Override
	public final boolean handleResult(boolean success, Object data) {
		if (success) {
			Toast.makeText(activity, "发送成功, 将以邮件或手机短信通知对方.",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "发送失败.",
					Toast.LENGTH_LONG).show();
		}
		return true;
	}
}
