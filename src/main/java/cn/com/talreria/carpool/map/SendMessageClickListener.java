package cn.com.talreria.carpool.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.StringUtils;

/**
 * An empty message keeps the dialog open and shows a prompt. Any other text closes the dialog and
 * hands the send to a RequestTask.
 */
final class SendMessageClickListener implements DialogInterface.OnClickListener {
	final CarPoolMapPanel owner;
	private final EditText input;
	private final Activity activity;
	private final String targetId;

	SendMessageClickListener(CarPoolMapPanel outterClass, EditText editText,
			Activity activity, String targetId) {
		owner = outterClass;
		input = editText;
		this.activity = activity;
		this.targetId = targetId;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		if (StringUtils.isEmpty(input.getText()
				.toString())) {
			Toast.makeText(activity, "请输入信息内容.",
					Toast.LENGTH_LONG).show();
		} else {
			arg0.dismiss();
			// SendMessageCallback.send does not read the "" argument.
			new RequestTask(activity, "发送信息", new SendMessageCallback(this, targetId,
					input, activity)).execute("");
		}
	}
}
