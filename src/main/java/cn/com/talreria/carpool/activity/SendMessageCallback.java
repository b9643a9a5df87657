/*
 * RequestSender run by the message dialog's RequestTask. send reads the input text at the moment
 * it runs and posts it to recipientId through CarPoolXml.sendMessage. handleResult shows a success
 * or failure toast on the stored activity, depending only on the flag.
 */
package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.CarPoolXml;
import cn.com.talreria.carpool.RequestSender;

final class SendMessageCallback implements RequestSender
{
	final SendMessageClickListener parent;
	private final String recipientId;
	private final EditText input;
	private final Activity activity;
	SendMessageCallback(SendMessageClickListener parent, String recipientId, EditText input, Activity activity)
    {
		this.parent = parent;
        this.recipientId = recipientId;
        this.input = input;
        this.activity = activity;
    }

    @Override
    public final ApiResponse send(Object... aobj)
    {
        return CarPoolXml.sendMessage(recipientId, input.getText().toString());
    }

    @Override
    public final boolean handleResult(boolean flag, Object obj)
    {
        if(flag)
            Toast.makeText(activity, "发送成功, 将以邮件或手机短信通知对方.", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, "发送失败.", Toast.LENGTH_LONG).show();
        
        // Returns true whether the send succeeded or failed; the payload obj is not inspected.
        return true;
    }
}
