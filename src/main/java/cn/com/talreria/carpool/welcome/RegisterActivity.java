/*
 * Registers a phone account in two rounds. btnOkClick checks the phone, the name and both password
 * fields, keeps the password and nickname, and goes on to btnReSendClick. btnReSendClick disables
 * the resend button, starts RegisterCountdownTask and runs a RequestTask with RegisterCallback.
 * buildCodeRequest asks for a code for the trimmed number, and handleCodeResponse keeps the
 * returned user_id, which btnRegOKClick sends back with the code, the nickname and the hashed
 * password. The step field decides whether cancel returns to LoginActivity or restores the
 * first-round layout.
 */
package cn.com.talreria.carpool.welcome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.Md5Util;
import cn.com.talreria.carpool.PhoneValidator;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.activity.TitleBarActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RegisterActivity extends TitleBarActivity {

	EditText mobileEdit;
	private EditText nameEdit;
	private EditText pwdEdit;
	private EditText confirmPwdEdit;
	EditText codeEdit;
	LinearLayout codeLayout;
	LinearLayout userLayout;
	LinearLayout pwdLayout;
	LinearLayout confirmPwdLayout;
	LinearLayout regMidLayout;
	LinearLayout confirmLayout;
	Button btnOk;
	Button btnResend;
	Button btnRegOk;
	private RegisterCountdownTask sendCodeTask;

	/**
	 * Kept as plain text until btnRegOKClick hashes it for sending.
	 */
	private String password = "";
	private String nickname = "";
	/**
	 * Empty until handleCodeResponse reads user_id; btnRegOKClick sends whatever it holds at that
	 * moment.
	 */
	private String userId = "";
	/**
	 * "1" is the details form and "2" the code form; btnCanlenewClick reads it and handles only
	 * these two values.
	 */
	String step = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.registeractivity);

		mobileEdit = (EditText) findViewById(R.id.Mymobile);
		nameEdit = (EditText) findViewById(R.id.MyUser);
		pwdEdit = (EditText) findViewById(R.id.MyPWD);
		confirmPwdEdit = (EditText) findViewById(R.id.ConfirPWD);
		codeEdit = (EditText) findViewById(R.id.RegCode);
		codeLayout = (LinearLayout) findViewById(R.id.RegCodeLinear);
		userLayout = (LinearLayout) findViewById(R.id.MyUserLinear);
		pwdLayout = (LinearLayout) findViewById(R.id.MyPWDLinear);
		confirmPwdLayout = (LinearLayout) findViewById(R.id.ConfirPWDLinear);
		regMidLayout = (LinearLayout) findViewById(R.id.regmidLinear);
		confirmLayout = (LinearLayout) findViewById(R.id.confirmidLinear);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnResend = (Button) findViewById(R.id.btnReSend);
		btnRegOk = (Button) findViewById(R.id.btnRegOK);
		// Only the first-round fields start visible.
		regMidLayout.setVisibility(View.GONE);
		codeLayout.setVisibility(View.GONE);
		btnResend.setVisibility(View.GONE);
		btnRegOk.setVisibility(View.GONE);
	}

	public void btnOkClick() {
		// Lets code that has no View run the same checks.
		btnOkClick(null);
	}

	/**
	 * 开始注册按钮的响应事件,参数view是自带的
	 * 
	 * @param view
	 */
	public void btnOkClick(View view) {
		// The phone is checked first and returns early; the checks after it stop at the first
		// failure, so only one dialog ever shows.
		if (false == PhoneValidator.isValid(mobileEdit.getText().toString())) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请正确输入手机号码！").setPositiveButton("确定", null).show();
			return;
		}
		if (nameEdit.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入姓名！").setPositiveButton("确定", null).show();
		} else if (pwdEdit.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入密码！").setPositiveButton("确定", null).show();
		} else if (confirmPwdEdit.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请再次输入密码！").setPositiveButton("确定", null).show();
		} else if (pwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString()) == false) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("两次输入密码不一致！").setPositiveButton("确定", null).show();
		} else if (confirmPwdEdit.getText().toString().length() < 8) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("密码长度不能小于8位！").setPositiveButton("确定", null).show();
		} else if (mobileEdit.getText().toString().length() < 11) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("手机号码不能小于11位！").setPositiveButton("确定", null).show();
		} else {
			// Saved as typed; hashing happens only when the final request is built.
			password = pwdEdit.getText().toString();
			nickname = nameEdit.getText().toString();
			// 设置验证码按钮不可用
			btnReSendClick(null);
		}
	}

	/**
	 * 获取验证码的点击事件
	 * 
	 * @param v
	 */
	public void btnReSendClick(View v) {
		btnResend.setTextColor(getResources().getColor(R.color.gray));
		// Disabled before the countdown and the request start, so repeated taps cannot start a
		// second pair.
		btnResend.setClickable(false);
		// 启动定时器
		sendCodeTask = new RegisterCountdownTask(this);
		sendCodeTask.execute();
		// 发送验证码信息
		new RequestTask(this, "发送验证码...", new RegisterCallback(this)).execute();
	}

	public final ApiResponse buildCodeRequest() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='utf-8'?>");
		sb.append("<request  name='user.ajax_mobilereg' method='post'>");
		// Trimmed here, so spaces around the number are not sent with the code request.
		sb.append("<mobile>" + LoginActivity.escapeXml(mobileEdit.getText().toString().trim()) + "</mobile>");
		sb.append("</request>");

		return ApiManager.getInstance().request(sb.toString());
	}

	public final void handleCodeResponse(String respXml) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(respXml)));
			NodeList userIdNodes = doc.getElementsByTagName("user_id");
			// A response without user_id makes item(0) null and throws; the catch only logs it, so
			// no dialog appears and userId keeps its old value. An empty element gives "".
			userId = userIdNodes.item(0).getFirstChild() == null ? "" : userIdNodes.item(0).getFirstChild().getNodeValue();
			new AlertDialog.Builder(this).setTitle("提示").setMessage("验证码已经通过短信发送给您！")
					.setPositiveButton("确定", new RegisterResetListener(this)).show();

		} catch (Exception ex) {
			Log.e("xmlPara", "[ParaCodeXml]xml=" + respXml, ex);
		}
	}

	public void btnRegOKClick(View v) {
		if (mobileEdit.getText().toString().length() < 11) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("手机号码不能小于11位！").setPositiveButton("确定", null).show();
		} else if (codeEdit.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入验证码！").setPositiveButton("确定", null).show();
		} else {

			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version='1.0' encoding='utf-8'?>");
			sb.append("<request  name='user.ajax_mobilereg' method='post'>");
			sb.append("<mobile>" + LoginActivity.escapeXml(mobileEdit.getText().toString()) + "</mobile>");
			sb.append("<user_id>" + userId + "</user_id>");
			sb.append("<code>" + LoginActivity.escapeXml(codeEdit.getText().toString()) + "</code>");
			sb.append("<nick>" + LoginActivity.escapeXml(nickname) + "</nick>");
			// Hashed with the same Md5Util.md5Hex that btnLoginClick uses, so a later login with
			// this password sends the same value.
			sb.append("<password>" + Md5Util.md5Hex(password) + "</password>");
			sb.append("<is_app>1</is_app>");
			sb.append("</request>");
			// Sent directly, not through RequestTask; a response code of 0 means success, and any
			// other code shows the server message.
			ApiResponse response = ApiManager.getInstance().request(sb.toString());
			if (response.getResponseCode() == 0) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("注册成功，跳转到登录页面！")
						.setPositiveButton("确定", new RegisterToLoginListener(this)).show();
			} else {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("注册失败：" + response.getResponseMsg())
						.setPositiveButton("确定", new RegisterCancelListener(this)).show();
			}
		}
	}

	public void btnCanlenewClick(View v) {
		if (step.equals("1")) {
			Intent intent = new Intent();
			// Type 0 matches neither special case in LoginActivity.onCreate, so the saved user and
			// password are kept.
			intent.putExtra("type", 0);
			intent.setClass(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		} else if (step.equals("2")) {
			// Undoes the code round: the details fields return, the code fields are hidden and the
			// start button works again.
			step = "1";
			userLayout.setVisibility(View.VISIBLE);
			pwdLayout.setVisibility(View.VISIBLE);
			confirmPwdLayout.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.VISIBLE);
			btnResend.setVisibility(View.GONE);
			btnRegOk.setVisibility(View.GONE);
			regMidLayout.setVisibility(View.GONE);
			codeLayout.setVisibility(View.GONE);
			btnOk.setBackgroundResource(R.drawable.login_regx);
			btnOk.setClickable(true);
		}
	}

	@Override
	public final View createHeaderRightView() {
		LinearLayout llt_regBtns = new LinearLayout(this);
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llt_regBtns.setLayoutParams(wrapParams);
		llt_regBtns.setOrientation(LinearLayout.HORIZONTAL);

		Button btnReg = new Button(this);
		// The base sizes are scaled by AppConfig; with scaleWidth 0.5 the width is (int) 89.5,
		// which is 89.
		int regBtn_height = (int) (54 * AppConfig.scaleHeight);
		int regBtn_width = (int) (179 * AppConfig.scaleWidth);
		int regBtn_rightMargin = (int) (15 * AppConfig.scaleWidth);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(regBtn_width, regBtn_height);
		params.setMargins(0, 0, regBtn_rightMargin, 0);
		btnReg.setId(123);
		btnReg.setBackgroundResource(R.drawable.login_regx);
		btnReg.setLayoutParams(params);
		btnReg.setOnClickListener(new RegisterOkClickListener(this));
		llt_regBtns.addView(btnReg);

		return llt_regBtns;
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
		this.finish();
	}

}
