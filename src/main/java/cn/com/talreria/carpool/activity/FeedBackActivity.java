/*
 * Collects free-text feedback and submits it with a single blocking request, adding the session's
 * mobile and account when the session state allows. The send button is built in code for the title
 * bar's right side and wired to FeedBackClickListener. The outcome of the request is reported in a
 * dialog.
 */
package cn.com.talreria.carpool.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.Session;

import com.umeng.analytics.MobclickAgent;

/**
 * 反馈意见画面
 */
public class FeedBackActivity extends TitleBarActivity {
	private EditText feedInfoEdit;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbackactivity);
		feedInfoEdit = (EditText) findViewById(R.id.feedinfo);
	}

	/**
	 * 确定
	 *
	 */
	public void btnOkClick() {
		// Only a completely empty box is rejected; whitespace-only text is sent. The feedback text
		// is HTML-encoded before it goes into the request XML.
		if (feedInfoEdit.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入内容！")
					.setPositiveButton("确定", null).show();
		} else {
			// These values are replaced with empty strings unless AppConfig.sessionState is 1.
			String name = Session.getMobile();
			String contact = Session.getAccount();
			// Mobile and account are sent only when sessionState is 1. Otherwise both fields go out
			// empty.
			if (AppConfig.sessionState != 1) {
				name = "";
				contact = "";
			}
			//反馈意见请求数据
			String xml = "<?xml version='1.0' encoding='utf-8'?>"
					+ "<request  name='index.message' method='post'>"
					+ "<name>" + name + "</name>" + "<content>"
					+ TextUtils.htmlEncode(feedInfoEdit.getText().toString()) + "</content>"
					+ "<contact>" + contact + "</contact>"
					+ "<is_ajax>1</is_ajax>" + "</request>";
			// 返回执行结果
			ApiResponse response = ApiManager.getInstance().request(xml);
			// 通信正常
			if (0 == response.getResponseCode()) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage(
						"您的意见提交成功，谢谢您的支持！").setPositiveButton("确定", null).show();
				// finish() runs immediately after the success dialog is shown, whereas a failure
				// keeps the screen open so the text can be resent.
				finish();
			} else {
				// 通信异常
				new AlertDialog.Builder(this).setTitle("提示").setMessage(
						"您的意见提交失败！(" + response.getResponseCode() + ")"
								+ response.getResponseMsg()).setPositiveButton(
						"确定", null).show();
			}
		}
	}

	/** 取消 */
	public void btnCanleClick(View view) {
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen but still returns false. Search also returns false without
		// reaching the superclass. Other keys return the superclass result.
		boolean rs = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			break;
		default:
			rs = super.onKeyDown(keyCode, event);
		}
		return rs;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public final View createHeaderRightView() {
		// 发送按钮点击监听
		FeedBackClickListener clickListener = new FeedBackClickListener(this);
		LinearLayout layout = new  LinearLayout(this);
		// 生成主布局框
		LinearLayout.LayoutParams parp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(parp);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// 生成按钮
		parp=new LinearLayout.LayoutParams(
				(int)(108*AppConfig.scaleWidth),
				(int)(54*AppConfig.scaleHeight));
		// The button size and right margin scale from base values of 108×54 and 15. For example, a
		// scaleWidth of 1.5 gives a width of 162 and a margin of (int) 22.5 = 22.
		parp.setMargins(0, 0, (int)(15*AppConfig.scaleWidth), 0);
		Button sendButton = new Button(this);
		// The button gets the fixed id 123.
		sendButton.setId(123);
		sendButton.setBackgroundResource(R.drawable.btn_send);
		sendButton.setLayoutParams(parp);
		sendButton.setOnClickListener(clickListener);
		layout.addView(sendButton);
		return layout;
	}

	@Override
	public final void onBackButtonClick() {
		finish();
	}
	
	
}
