/*
 * Send button of DetailInfoActivity's message dialog. Empty input only shows a toast and sends
 * nothing. Otherwise the dialog is dismissed and a RequestTask runs SendMessageCallback, which
 * performs the send and reports the outcome.
 */
package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.StringUtils;

/**
 * Send button of the message dialog. The typed text is sent to the given recipient id.
 */
final class SendMessageClickListener implements android.content.DialogInterface.OnClickListener
{
	
	final DetailInfoActivity detailActivity;
	private final EditText input;
	private final Activity activity;
	private final String recipientId;
	SendMessageClickListener(DetailInfoActivity detailActivity, EditText input, Activity activity, String recipientId)
    {
        this.detailActivity = detailActivity;
        this.input = input;
        this.activity = activity;
        this.recipientId = recipientId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int whichButton)
    {
        if(StringUtils.isEmpty(input.getText().toString()))
        {
            Toast.makeText(activity, "请输入信息内容.", Toast.LENGTH_LONG).show();
            return;
        } else
        {
            // SendMessageCallback.send does not read its arguments, so the empty string passed to
            // execute carries no data.
            dialog.dismiss();
            (new RequestTask(activity, "发送信息", new SendMessageCallback(this, recipientId, input, activity))).execute(new String[] {
                ""
            });
            return;
        }
    }
}
