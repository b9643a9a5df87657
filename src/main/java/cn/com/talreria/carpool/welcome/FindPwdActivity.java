/*
 * Password recovery screen with two account modes chosen by tabs: phone (accountType 0) and email
 * (accountType 1). In email mode, btnSendOKClick posts a forget-password XML request directly and
 * reports the result in a dialog. In phone mode it calls btnReSendClick, which starts
 * FindPwdCountdownTask and a RequestTask with FindPwdCallback. requestMobilePassword builds the
 * send-code request, and parseUserId reads the user_id from a reply and shows a dialog handled by
 * FindPwdResetListener. btnUpdateOKClick validates the new password and posts the reset.
 * Package-private fields and public methods are what the helper classes in this package can reach.
 */
package cn.com.talreria.carpool.welcome;

import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.Md5Util;
import cn.com.talreria.carpool.PhoneValidator;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.activity.TitleBarActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FindPwdActivity extends TitleBarActivity {
	/**
	 * Holds either a phone number or an email address, depending on accountType.
	 */
	EditText mobileEdit;
	private EditText pwdEdit;
	private EditText confirmPwdEdit;
	EditText codeEdit;
	Button resendButton;
	private Button updateButton;
	private Button phoneButton;
	private Button emailButton;
	private FindPwdCountdownTask sendCodeTask;
	/**
	 * accountLayout, sendButtonLayout and tabLayout make up step 1, while resetLayout and
	 * resetButtonLayout make up step 2. onCreate hides step 2, and btnCanleClick shows step 1
	 * again.
	 */
	LinearLayout accountLayout;
	LinearLayout resetLayout;
	LinearLayout sendButtonLayout;
	LinearLayout resetButtonLayout;
	LinearLayout tabLayout;
	private TextView mobileLabel;
	private String mailAddress = "";
	private String phoneNumber = "";
	/**
	 * Set by parseUserId; it becomes "" when the user_id element has no child node.
	 */
	private String userId = "";

	/**
	 * Compared as a string in btnCanleClick. The values handled are "1" (account entry) and "2"
	 * (reset); any other value makes cancel do nothing.
	 */
	String stepMode = "1";
	/**
	 * 0 means phone and 1 means email. Only btnphoneClick and btnemailClick change it, and both
	 * clear the input when they do.
	 */
	private int accountType = 0;

	public FindPwdActivity() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwdactive);
		mobileEdit = ((EditText) findViewById(R.id.Mymobile));
		pwdEdit = ((EditText) findViewById(R.id.MyPWD));
		confirmPwdEdit = ((EditText) findViewById(R.id.ConfirPWD));
		codeEdit = ((EditText) findViewById(R.id.RegCode));
		resendButton = ((Button) findViewById(R.id.btnReSend));
		updateButton = ((Button) findViewById(R.id.btnUpdateOK));
		phoneButton = ((Button) findViewById(R.id.btnPhone));
		emailButton = ((Button) findViewById(R.id.btnMail));
		mobileLabel = ((TextView) findViewById(R.id.MymobileText));
		accountLayout = ((LinearLayout) findViewById(R.id.CurrLinear_1));
		resetLayout = ((LinearLayout) findViewById(R.id.CurrLinear_2));
		sendButtonLayout = ((LinearLayout) findViewById(R.id.CurrLinear_btn_1));
		resetButtonLayout = ((LinearLayout) findViewById(R.id.CurrLinear_btn_2));
		tabLayout = ((LinearLayout) findViewById(R.id.CurrLinear_tab_1));

		resetLayout.setVisibility(View.GONE);
		resetButtonLayout.setVisibility(View.GONE);
	}

	public void btnSendOKClick(View v) {

		// A phone number must pass PhoneValidator and be at least 11 characters long before the
		// code request starts.
		if (accountType == 0) {
			if (!PhoneValidator.isMobileNumber(this.mobileEdit
					.getText().toString())) {
				new Builder(this).setTitle("提示")
						.setMessage("请正确输入手机号码！")
						.setPositiveButton("确定", null).show();
			} else if (this.mobileEdit.getText().toString().length() < 11) {
				new Builder(this).setTitle("提示").setMessage("手机号码不能小于11位！")
						.setPositiveButton("确定", null).show();
			} else {
				btnReSendClick(null);
			}
		} else if (this.mobileEdit.getText().toString().equals("")) {
			new Builder(this).setTitle("提示").setMessage("请输入邮箱地址！")
					.setPositiveButton("确定", null).show();
		} else if (mobileEdit.getText().toString().indexOf("@") <= 0) {
			new Builder(this).setTitle("提示").setMessage("请正确输入邮箱地址！")
					.setPositiveButton("确定", null).show();
		} else {
			// The address is trimmed and HTML-escaped before it is put into the XML, so characters
			// such as <, & and ' cannot change the request's structure.
			String request = "<?xml version='1.0' encoding='utf-8'?>"
					+ "<request  name='security.ajax_forget_password' method='post'>"
					+ "<email>" + TextUtils.htmlEncode(this.mobileEdit.getText().toString().trim())
					+ "</email>" + "</request>";

			// The call returns its ApiResponse directly. Code 0 selects the success dialog with
			// FindPwdCloseListener; any other code shows getResponseMsg with
			// FindPwdDismissListener.
			ApiResponse response = ApiManager.getInstance().request(request);
			if (response.getResponseCode() == 0) {
				new Builder(FindPwdActivity.this).setTitle("提示")
						.setMessage("修改密码链接已经发送给您的邮箱！")
						.setPositiveButton("确定", new FindPwdCloseListener(this))
						.show();
			} else {
				new Builder(this).setTitle("提示")
						.setMessage("发送修改密码链接失败："
								+ response.getResponseMsg())
						.setPositiveButton("确定", new FindPwdDismissListener(this))
						.show();
			}
		}
	}

	public void btnUpdateOKClick(View v) {

		// The checks run in a fixed order: code, password, confirmation, match, then length of at
		// least 8. Only the first failure is shown, so "abc123" typed twice reaches and fails the
		// length check.
		if (codeEdit.getText().toString().equals("")) {
			new Builder(FindPwdActivity.this).setTitle("提示")
					.setMessage("请输入验证码！").setPositiveButton("确定", null)
					.show();
		} else if (pwdEdit.getText().toString().equals("")) {
			new Builder(FindPwdActivity.this).setTitle("提示")
					.setMessage("请输入密码！").setPositiveButton("确定", null)
					.show();
		} else if (confirmPwdEdit.getText().toString().equals("")) {
			new Builder(FindPwdActivity.this).setTitle("提示")
					.setMessage("请再次输入密码！").setPositiveButton("确定", null)
					.show();
		} else if (!pwdEdit.getText().toString()
				.equals(confirmPwdEdit.getText().toString())) {
			new Builder(FindPwdActivity.this).setTitle("提示")
					.setMessage("两次输入密码不一致！").setPositiveButton("确定", null)
					.show();
		} else if (confirmPwdEdit.getText().toString().length() < 8) {
			new Builder(FindPwdActivity.this).setTitle("提示")
					.setMessage("密码长度不能小于8位！").setPositiveButton("确定", null)
					.show();
		} else {

			// Only the MD5 hex of the password is sent. The mobile number and code are escaped,
			// and is_app is always 1.
			String hashedPwd = Md5Util.md5Hex(pwdEdit.getText().toString());
			String request = "<?xml version='1.0' encoding='utf-8'?>"
					+ "<request  name='security.ajax_mobile_reset_password' method='post'>"
					+ "<mobile>" + TextUtils.htmlEncode(this.mobileEdit.getText().toString())
					+ "</mobile>" + "<code>"
					+ TextUtils.htmlEncode(this.codeEdit.getText().toString()) + "</code>"
					+ "<new_password>" + hashedPwd + "</new_password>"
					+ "<is_app>1</is_app>" + "</request>";

			ApiResponse response = ApiManager.getInstance().request(request);
			// On success, FindPwdToLoginListener handles the button; on failure,
			// FindPwdNoOpListener does.
			if (response.getResponseCode() == 0) {
				new Builder(FindPwdActivity.this).setTitle("提示")
						.setMessage("您的密码修改成功！")
						.setPositiveButton("确定", new FindPwdToLoginListener(this))
						.show();
			} else {
				new Builder(FindPwdActivity.this).setTitle("提示")
						.setMessage("您的密码修改失败："
								+ response.getResponseMsg())
						.setPositiveButton("确定", new FindPwdNoOpListener(this))
						.show();
			}
		}
	}

	public void btnReSendClick(View v) {
		// The resend button is greyed and made unclickable before a new countdown starts.
		// sendCodeTask is replaced on every call.
		resendButton.setTextColor(getResources().getColor(R.color.gray));
		resendButton.setClickable(false);
		sendCodeTask = new FindPwdCountdownTask(FindPwdActivity.this);
		sendCodeTask.execute();

		// v is unused and may be null, as when this is called from btnSendOKClick.
		new RequestTask(FindPwdActivity.this,
				"发送验证码...", new FindPwdCallback(FindPwdActivity.this)).execute();
	}

	/**
	 * Uses the trimmed, escaped text of mobileEdit, so the field must still hold the number when
	 * this runs.
	 */
	public final ApiResponse requestMobilePassword() {
		String request = "<?xml version='1.0' encoding='utf-8'?>"
				+ "<request  name='security.ajax_mobile_password' method='post'>"
				+ "<mobile>" + TextUtils.htmlEncode(this.mobileEdit.getText().toString().trim())
				+ "</mobile>" + "</request>";

		return ApiManager.getInstance().request(request);
	}

	public final void parseUserId(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory
					.newInstance().newDocumentBuilder();
			NodeList userIdNodes = builder.parse(
					new InputSource(new StringReader(xml)))
					.getElementsByTagName("user_id");
			// item(0) is null when the reply has no user_id element; the resulting exception is
			// caught below, so the SMS dialog is not shown.
			this.userId = (userIdNodes.item(0).getFirstChild() == null ? ""
					: userIdNodes.item(0).getFirstChild().getNodeValue());
			new Builder(FindPwdActivity.this).setTitle("提示")
					.setMessage("验证码已经通过短信发送给您！")
					.setPositiveButton("确定", 
							new FindPwdResetListener(this)).show();

		} catch (Exception e) {
			// Any parse failure is logged together with the full reply, and userId keeps its
			// previous value.
			Log.e("xmlPara", "[ParaCodeXml]xml=" + xml, e);
		}
	}

	public void btnCanleClick(View v) {
		// At step 1, cancel opens LoginActivity with type 0 and finishes this screen. At step 2,
		// it returns to the step 1 layout and leaves the entered text as it is.
		if (stepMode.equals("1")) {
			Intent intentLogin = new Intent();
			intentLogin.putExtra("type", 0);
			intentLogin.setClass(FindPwdActivity.this, LoginActivity.class);			
			startActivity(intentLogin);
			FindPwdActivity.this.finish();
		} else if (stepMode.equals("2")) {
			stepMode = "1";
			accountLayout.setVisibility(View.VISIBLE);
			sendButtonLayout.setVisibility(View.VISIBLE);
			tabLayout.setVisibility(View.VISIBLE);
			resetLayout.setVisibility(View.GONE);
			resetButtonLayout.setVisibility(View.GONE);
		}
	}	

	public void btnphoneClick(View v) {
		// Acts only when switching modes, so tapping the active tab keeps the current input.
		if (accountType == 1) {
			accountType = 0;
			phoneButton.setBackgroundResource(R.drawable.findpwd_phone);
			emailButton.setBackgroundResource(R.drawable.findpwd_email2);
			mobileLabel.setText("手机：");
			// A numeric keyboard is used for phone entry and a plain text keyboard for email.
			mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			mobileEdit.setText("");
		}
	}

	public void btnemailClick(View v) {
		if (accountType == 0) {
			accountType = 1;
			phoneButton.setBackgroundResource(R.drawable.findpwd_phone2);
			emailButton.setBackgroundResource(R.drawable.findpwd_email);
			mobileLabel.setText("邮箱：");
			mobileEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			mobileEdit.setText("");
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

	@Override
	public final void onBackButtonClick() {
		finish();
	}
}
