package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.StringUtils;

/**
 * Send button of the message dialog. The typed text is sent together with the given message value.
 */
final class SendMessageClickListener implements android.content.DialogInterface.OnClickListener
{
	
	final DetailInfoActivity detailActivity;
	private final EditText input;
	private final Activity activity;
	private final String message;
	SendMessageClickListener(DetailInfoActivity detailinfoactivity, EditText edittext, Activity activity1, String s)
    {
        detailActivity = detailinfoactivity;
        input = edittext;
        activity = activity1;
        message = s;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int whichButton)
    {
        // Empty input shows a long toast and returns without dismissing, so the user can keep
        // typing.
        if(StringUtils.isEmpty(input.getText().toString()))
        {
            Toast.makeText(activity, "请输入信息内容.", 1).show();
            return;
        } else
        {
            // The dialog is closed before the request starts. The callback reads the text from
            // input later.
            dialog.dismiss();
            (new RequestTask(activity, "发送信息", new SendMessageCallback(this, message, input, activity))).execute(new String[] {
                ""
            });
            return;
        }
    }
}
