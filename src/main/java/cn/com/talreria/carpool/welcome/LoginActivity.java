/*
 * Signs a user in by password or by QQ and records the result. onCreate fills the user and
 * password fields from the ZMC preferences and from the type extra of the launching intent.
 * btnLoginClick checks the input, hashes the password or reuses the stored hash, and starts a
 * RequestTask with LoginSuccessCallback. buildLoginRequest forms the request, and saveLoginResult
 * stores the parsed reply in Session and, for password logins only, in the preferences. The QQ
 * path sets qqLogin, hands this activity to the Tencent SDK, and sends accessToken, openId and
 * expiresIn through buildQqLoginRequest.
 */
package cn.com.talreria.carpool.welcome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.Md5Util;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.activity.SesameApp;
import cn.com.talreria.carpool.activity.TitleBarActivity;
import cn.com.talreria.carpool.services.IntervalService;

import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LoginActivity extends TitleBarActivity {

	/**
	 * Set true in onCreate as soon as the preferences are read; while it is false, btnLoginClick
	 * refuses the stored-password marker.
	 */
	private boolean hasSavedCredentials;
	private int loginType;
	EditText userEdit;
	EditText pwdEdit;
	private SharedPreferences prefs = null;
	SharedPreferences.Editor prefsEditor = null;

	private String savedUser = "", savedPwd = "";
	/**
	 * btnLoginClick replaces the typed text with a hash, or with the stored hash, before any
	 * request starts; buildLoginRequest sends this value and saveLoginResult saves it.
	 */
	String password = "";

	public String accessToken = "", expiresIn = "", openId = "";
	/**
	 * True from btnQQLoginClick until the next btnLoginClick; saveLoginResult uses it to choose a
	 * default nickname and to skip saving credentials.
	 */
	boolean qqLogin = false;
	/** QQ登陆句柄 **/
	Tencent tencent;
	Handler handler;
	Dialog progressDialog;

	IntervalService intervalService;
	private ServiceConnection serviceConnection = new LoginServiceConnection(this);
	TextView baseMessageView;
	TextView messageView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and cleared again in onStop.
		SesameApp.sessionPending = true;
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.loginactivity);

		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

		handler = new Handler();
		progressDialog = new ProgressDialog(this);

		baseMessageView = (TextView) findViewById(R.id.base_message_tv);
		messageView = (TextView) findViewById(R.id.message_tv);

		try {
			// The saved pwd is the hash written by saveLoginResult, not the typed password.
			prefs = this.getSharedPreferences("ZMC", Context.MODE_PRIVATE);
			savedUser = prefs.getString("user", "");
			savedPwd = prefs.getString("pwd", "");
			hasSavedCredentials = true;
			userEdit = (EditText) findViewById(R.id.MyUser);
			pwdEdit = (EditText) findViewById(R.id.MyPWD);
			userEdit.setText(savedUser);
			if (savedUser.equals("")) {
				pwdEdit.setText("");
			} else {
				// With a saved user, the field shows the marker text instead of a password;
				// btnLoginClick recognises the marker and sends the stored hash.
				pwdEdit.setText("*#SCCP#*");
			}

			// The watchers are attached before the intent extras are applied, so the setText calls
			// below also reach them.
			userEdit.addTextChangedListener(new LoginPasswordWatcher(this));
			pwdEdit.addTextChangedListener(new LoginClearFlagWatcher(this));

			Bundle extras;
			extras = this.getIntent().getExtras();
			// A missing extra makes the unboxing throw; the catch logs it and the saved values
			// stay shown. Type 1 fills the user field from phonenum and clears the password, type
			// 2 only clears the password, and any other value keeps the saved ones.
			loginType = (Integer) extras.getSerializable("type"); // type=1时带入手机号并清空密码
			if (loginType == 1) {
				if (extras.containsKey("phonenum")) {
					userEdit.setText(extras.getCharSequence("phonenum"));
				} else {
					userEdit.setText("");
				}
				pwdEdit.setText("");
				pwdEdit.performClick();
			} else if (loginType == 2) {
				pwdEdit.setText("");
			}
		} catch (Exception e) {
			Log.e("[LoginActivity]", "初始化时出错：", e);
		}
	}

	/**
	 * 登录按钮单击事件
	 * 
	 * @param v
	 */
	public void btnLoginClick(View v) {
		qqLogin = false;
		if (userEdit.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入邮箱！")
					.setPositiveButton("确定", null)
					.show();
		}// 不做手机号码和邮箱的验证
		else {
			password = pwdEdit.getText().toString().trim();
			if ("".equals(password)) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入密码！").setPositiveButton("确定", null)
						.show();
			} else
			{
				// The marker stands for the stored hash, so it is accepted only when a non-empty
				// hash was loaded from the preferences.
				if ("已保存的密码".equals(password) || "*#SCCP#*".equals(password)) {
					if (hasSavedCredentials) {
						if ("".equals(savedPwd)) {
							new AlertDialog.Builder(this).setTitle("提示").setMessage("未获取到已保存的密码，请重新输入密码！")
									.setPositiveButton("确定", null).show();
							return;
						}
					} else {
						new AlertDialog.Builder(this).setTitle("提示").setMessage("未获取到已保存的密码，请重新输入密码！")
								.setPositiveButton("确定", null).show();
						return;
					}
				}
				// The stored value is reused as is because it is already a hash; hashing it again
				// would send a different value.
				if (("已保存的密码".equals(password) || "*#SCCP#*".equals(password)) && hasSavedCredentials) {
					if ("".equals(savedPwd) == false) {
						password = savedPwd;
					} else {
						password = Md5Util.md5Hex(password);
					}

				} else {
					// Typed passwords are hashed here, before buildLoginRequest reads the field.
					password = Md5Util.md5Hex(password);

				}

				InputMethodManager inputMethodManager = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);
				new RequestTask(this, "登录", new LoginSuccessCallback(this)).execute();
			}

		}
	}

	public final ApiResponse buildLoginRequest() {
		String email = "";
		String mobile = "";

		if (userEdit.getText().toString().indexOf("@") >= 0) {
			email = userEdit.getText().toString();
		} else {
			mobile = userEdit.getText().toString();
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='utf-8'?>");
		sb.append("<request  name='user.ajax_login' method='post'>");
		sb.append("<email>" + escapeXml(email) + "</email>");
		sb.append("<mobile>" + escapeXml(mobile) + "</mobile>");
		sb.append("<password>" + password + "</password>");
		sb.append("<is_app>1</is_app>");
		sb.append("</request>");
		return ApiManager.getInstance().request(sb.toString());
	}

	/** 转义用户输入中的 XML 特殊字符 */
	static String escapeXml(String text) {
		// & is replaced first so the entities added by the later replacements are not escaped
		// again; for example a<b&c becomes a&lt;b&amp;c.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}

	public void btnResistClick(View v) {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * 解析登录返回的 xml，保存用户信息和登录账号
	 * 
	 * @param xml
	 */
	void saveLoginResult(String xml) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
			// A missing element and an element with no text child both give an empty string; every
			// field below is read the same way.
			NodeList nickNodes = doc.getElementsByTagName("nick");
			String nick;
			if (nickNodes.item(0) == null) {
				nick = "";
			} else if (nickNodes.item(0).getFirstChild() == null) {
				nick = "";
			} else {
				nick = nickNodes.item(0).getFirstChild().getNodeValue();
			}
			// QQ登录且没有昵称时使用默认昵称
			String displayNick = qqLogin && nick.equals("") ? "QQ用户" : nick;
			NodeList userIdNodes = doc.getElementsByTagName("user_id");
			String userId = userIdNodes.item(0) == null ? ""
					: userIdNodes.item(0).getFirstChild() == null ? ""
							: userIdNodes.item(0).getFirstChild().getNodeValue();
			NodeList tokenNodes = doc.getElementsByTagName("token");
			String token = tokenNodes.item(0) == null ? ""
					: tokenNodes.item(0).getFirstChild() == null ? ""
							: tokenNodes.item(0).getFirstChild().getNodeValue();
			NodeList mobileNodes = doc.getElementsByTagName("mobile");
			String mobile = mobileNodes.item(0) == null ? ""
					: mobileNodes.item(0).getFirstChild() == null ? ""
							: mobileNodes.item(0).getFirstChild().getNodeValue();
			NodeList visibilityNodes = doc.getElementsByTagName("mobile_visibility");
			String visibility = visibilityNodes.item(0) == null ? ""
					: visibilityNodes.item(0).getFirstChild() == null ? ""
							: visibilityNodes.item(0).getFirstChild().getNodeValue();
			// Only the value 3 counts as visible; any other value, or a missing element, means
			// hidden.
			boolean mobileVisible = visibility.equals("3");
			Session.setAccount(userEdit.getText().toString());
			Session.setNickname(displayNick);
			Session.setMobile(mobile);
			Session.setMobileVisible(mobileVisible);
			Session.setToken(token);
			Session.setUserId(userId);
			Session.setPasswordHash(password);
			Session.markRefreshPending();
			// QQ logins leave the stored user and hash from the last password login untouched.
			if (!qqLogin) {
				prefsEditor = getSharedPreferences("ZMC", Context.MODE_PRIVATE).edit();
				prefsEditor.putString("user", userEdit.getText().toString());
				prefsEditor.putString("pwd", password);
				prefsEditor.putBoolean("issave", true);
				prefsEditor.commit();
			}
		} catch (Exception e) {
			// A parse failure skips every Session update and every preference write.
			Log.e("xmlPara", "[xmlPara]parse failed", e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always closes this screen and consumes the key.
			this.finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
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
	protected void onStop() {
		SesameApp.sessionPending = false;
		super.onStop();
	}

	@Override
	public final void onBackButtonClick() {
		this.finish();
	}

	public void btnGetPswClick(View v) {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, FindPwdActivity.class);
		startActivity(intent);
	}

	public void btnCanleClick(View v) {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Forwarded so that the Tencent SDK can finish a login started by btnQQLoginClick.
		tencent.onActivityResult(requestCode, resultCode,
				intent);
	}

	public void btnQQLoginClick(View v) {
		// Set before the SDK call, so any later saveLoginResult treats the reply as a QQ login.
		qqLogin = true;
		QqLoginListener listener = new QqLoginListener(this);
		tencent.login(this, "get_user_info,get_simple_userinfo", listener);
	}

	protected final void doLogin() {
		new RequestTask(this, "登录", new LoginOtherSuccessCallback(this)).execute();
	}

	public final ApiResponse buildQqLoginRequest() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='utf-8'?>");
		sb.append("<request  name='oauth.ajax_qq'  method='post'> ");
		// These fields start as empty strings, so any value not yet set produces an empty element.
		sb.append("<token>" + accessToken + "</token>");
		sb.append("<open_id>" + openId + "</open_id>");
		sb.append("<expires>" + expiresIn + "</expires>");
		sb.append("</request>");
		return ApiManager.getInstance().request(sb.toString());
	}

	void postUiUpdate(String text, String detail) {
		// handler was created on the UI thread in onCreate, so LoginStatusUpdater runs there even
		// when this method is called from a background thread.
		handler.post(new LoginStatusUpdater(this, text, detail));
	}

}
