package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.CarPoolXml;
import cn.com.talreria.carpool.RequestSender;

/**
 * Request sender for a typed message. It reads the field when the request runs, not when the
 * button was pressed.
 */
final class SendMessageCallback implements RequestSender
{
	final SendMessageClickListener parent;
	private final String message;
	private final EditText input;
	private final Activity activity;
	SendMessageCallback(SendMessageClickListener sendmessageclicklistener, String s, EditText edittext, Activity activity1)
    {
		parent = sendmessageclicklistener;
        message = s;
        input = edittext;
        activity = activity1;
    }

    @Override
    public final ApiResponse send(Object... aobj)
    {
        return CarPoolXml.sendMessage(message, input.getText().toString());
    }

    @Override
    public final boolean sendWithFlag(boolean flag, Object obj)
    {
        // Shows a success or failure toast depending on flag, and always returns true.
        if(flag)
            Toast.makeText(activity, "发送成功, 将以邮件或手机短信通知对方.", 1).show();
        else
            Toast.makeText(activity, "发送失败.", 1).show();
        
        return true;
    }
}
