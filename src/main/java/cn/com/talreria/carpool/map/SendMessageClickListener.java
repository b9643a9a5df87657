/*
 * Send-button handler for a message dialog. With blank input it shows a prompt toast and does not
 * dismiss the dialog itself. Otherwise it dismisses the dialog and runs a RequestTask whose
 * callback sends the input text to targetId.
 */
package cn.com.talreria.carpool.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.StringUtils;

final class SendMessageClickListener implements DialogInterface.OnClickListener {
	final CarPoolMapPanel owner;
	private final EditText input;
	private final Activity activity;
	private final String targetId;

	SendMessageClickListener(CarPoolMapPanel owner, EditText editText,
			Activity activity, String targetId) {
		this.owner = owner;
		input = editText;
		this.activity = activity;
		this.targetId = targetId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (StringUtils.isEmpty(input.getText()
				.toString())) {
			Toast.makeText(activity, "请输入信息内容.",
					Toast.LENGTH_LONG).show();
		} else {
			dialog.dismiss();
			// The empty string passed to execute is not read by SendMessageCallback.send.
			new RequestTask(activity, "发送信息", new SendMessageCallback(this, targetId,
					input, activity)).execute("");
		}
	}
}
