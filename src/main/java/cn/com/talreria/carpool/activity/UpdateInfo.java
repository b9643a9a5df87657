/*
 * Password-change screen. onCreate binds the three password fields, and focus changes show or hide
 * the soft keyboard. btnUpdateClick validates the input in a fixed order and posts a
 * user.ajax_security request through ApiManager; on success it replaces the session password hash
 * with the MD5 of the new password and clears the fields. The back key, the exit button and
 * onBackButtonClick all finish the activity, and resume and pause are reported to MobclickAgent.
 */
package cn.com.talreria.carpool.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.Md5Util;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.Session;

import com.umeng.analytics.MobclickAgent;

public class UpdateInfo extends TitleBarActivity implements
		View.OnFocusChangeListener {

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmNewPwdEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateinfo);
		oldPwdEdit = (EditText) findViewById(R.id.oldPwd);
		oldPwdEdit.setOnFocusChangeListener(this);
		newPwdEdit = (EditText) findViewById(R.id.newPwd);
		newPwdEdit.setOnFocusChangeListener(this);
		confirmNewPwdEdit = (EditText) findViewById(R.id.ConfirNewPwd);
		confirmNewPwdEdit.setOnFocusChangeListener(this);
	}

	/**
	 * Checks stop at the first failure, each with an alert, in this order: empty fields, an old
	 * password whose MD5 hex differs from Session.getPasswordHash, a new password under 8
	 * characters, and a mismatch. For example, new "abc12345" with confirm "abc1234" passes the
	 * length check and fails only the mismatch.
	 */
	public void btnUpdateClick() {
		if (oldPwdEdit.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入原密码！")
					.setPositiveButton("确定", null).show();
		} else if (newPwdEdit.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入新密码！")
					.setPositiveButton("确定", null).show();
		} else if (confirmNewPwdEdit.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请再次输入新密码！")
					.setPositiveButton("确定", null).show();
		} else if (!Md5Util.md5Hex(oldPwdEdit.getText().toString()).equals(
				Session.getPasswordHash())) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("原密码输入错误！")
					.setPositiveButton("确定", null).show();
		} else if (newPwdEdit.getText().toString().length() < 8) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("新密码长度不能小于8位！").setPositiveButton("确定", null).show();
		} else if (!newPwdEdit.getText().toString()
				.equals(confirmNewPwdEdit.getText().toString())) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("两次输入新密码不一致！").setPositiveButton("确定", null).show();
		} else {
			// passwords are escaped so that XML special characters cannot alter the request
			String xml = "<?xml version='1.0' encoding='utf-8'?>"
					+ "<request  name='user.ajax_security' method='post'>"
					+ "<token>"
					+ Session.getToken()
					+ "</token>"
					+ "<org_passwd>"
					+ TextUtils.htmlEncode(oldPwdEdit.getText().toString())
					+ "</org_passwd>"
					+ "<new_passwd>"
					+ TextUtils.htmlEncode(newPwdEdit.getText().toString())
					+ "</new_passwd>"
					+ "<new_passwd1>"
					+ TextUtils.htmlEncode(confirmNewPwdEdit.getText().toString())
					+ "</new_passwd1></request>";
			// Only response code 0 counts as success; any other code appears in the failure alert,
			// for example "(3)" for code 3.
			ApiResponse resp = ApiManager.getInstance().request(xml);
			if (resp.getResponseCode() == 0) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("设置密码成功！").setPositiveButton("确定", null).show();
				// Updating the cached hash means a later change in the same session must enter the
				// new password as the old one.
				Session.setPasswordHash(Md5Util.md5Hex(newPwdEdit.getText().toString()));
				oldPwdEdit.setText("");
				newPwdEdit.setText("");
				confirmNewPwdEdit.setText("");
			} else {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("设置密码失败！(" + resp.getResponseCode() + ")")
						.setPositiveButton("确定", null).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen and Search is swallowed, and both return without calling super;
		// other keys get the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return false;
		case KeyEvent.KEYCODE_SEARCH:
			return false;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void btnExitClick(View v) {
		this.finish();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Losing focus hides the keyboard using the field's window token, and gaining focus shows
		// it for that field.
		if (!hasFocus) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		} else {
			imm.showSoftInput(v, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds the title-bar slot that holds the update button.
	 */
	@Override
	public final View createHeaderRightView() {
		final UpdateClickListener updateclicklistener = new UpdateClickListener(
				this);
		LinearLayout linearlayout = new LinearLayout(this);
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearlayout.setLayoutParams(layoutParams);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);

		// Size is 108 by 54 scaled by scaleWidth and scaleHeight, with a right margin of 15 scaled
		// by width. With scaleWidth 1.5 the width is 162 and the margin is 22 after int
		// truncation.
		LinearLayout.LayoutParams updateButtonLayout = new LinearLayout.LayoutParams(
				(int) (108F * AppConfig.scaleWidth),
				(int) (54F * AppConfig.scaleHeight));
		updateButtonLayout.setMargins(0, 0,
				(int) (15F * AppConfig.scaleWidth), 0);

		Button updateButton = new Button(this);
		updateButton.setId(123);
		updateButton.setBackgroundResource(R.drawable.btn_ok_blue);
		updateButton.setLayoutParams(updateButtonLayout);
		updateButton.setOnClickListener(updateclicklistener);

		linearlayout.addView(updateButton);

		return linearlayout;
	}

	@Override
	public final void onBackButtonClick() {
		finish();
	}

}
