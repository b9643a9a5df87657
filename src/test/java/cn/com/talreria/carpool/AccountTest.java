/*
 * Drives the account screens end to end against the per-test server that AppTest starts. Each test
 * builds a screen with Robolectric, types into its fields and calls its click handler directly. It
 * then waits with idleUntil and checks the alert, toast, started intent or the static Session and
 * AppConfig state. Tests that need an SMS code redirect System.out into console and read the
 * server's printed line back with smsCode. restoreConsole puts the real stream back after every
 * test.
 */
package cn.com.talreria.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cn.com.talreria.carpool.activity.HistoryActivity;
import cn.com.talreria.carpool.activity.MainActivity;
import cn.com.talreria.carpool.activity.UpdateInfo;
import cn.com.talreria.carpool.map.SesameMapActivity;
import cn.com.talreria.carpool.welcome.FindPwdActivity;
import cn.com.talreria.carpool.welcome.LoginActivity;
import cn.com.talreria.carpool.welcome.RegisterActivity;

/** The account jobs through their screens: log in, QQ, register, find and change password, log out. */
public class AccountTest extends AppTest {

	/**
	 * Captured when the test instance is built, so restoreConsole can reinstate it even after a
	 * test swapped System.out.
	 */
	private final PrintStream stdout = System.out;
	/**
	 * Collects what the server prints once a test redirects System.out here through an autoflush
	 * PrintStream, so each printed line is readable at once.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();

	@After
	public void restoreConsole() {
		System.setOut(stdout);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns null when no alert has been shown yet. String.valueOf turns the message into a
	 * String for equals checks, so an alert without a message yields the text "null".
	 */
	private static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Waits for the alert with this message, then presses its OK button. */
	private static void confirm(String message) throws InterruptedException {
		// Polls until the latest alert carries this message or idleUntil gives up. The assert then
		// fails with the actual message instead of a timeout.
		idleUntil(() -> message.equals(dialog()));
		assertEquals(message, dialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A condition that is already true still idles the looper once, delivering what the OK
		// click posted.
		idleUntil(() -> true);
	}

	/** The SMS code the server printed to its console for this mobile. */
	private String smsCode(String mobile) {
		// Takes the six digits after the "[SMS] to <mobile>" marker, skipping any non-digits in
		// between. For console text "[SMS] to 13900000009: 123456" group 1 is 123456. The mobile
		// goes into the pattern unquoted; the mobiles used here are digits only.
		Matcher m = Pattern.compile("\\[SMS\\] to " + mobile + "\\D*(\\d{6})").matcher(console.toString());
		// The failure message is the whole captured console, so a missing code shows what the
		// server did print.
		assertTrue(console.toString(), m.find());
		return m.group(1);
	}

	/** Stops the 90-second resend countdown of a register or find-password screen. */
	private static void stopCountdown(Activity a) throws Exception {
		// getDeclaredField does not search superclasses, so sendCodeTask has to be declared on the
		// concrete screen class itself.
		java.lang.reflect.Field f = a.getClass().getDeclaredField("sendCodeTask");
		f.setAccessible(true);
		((AsyncTask) f.get(a)).cancel(true);
	}

	private static Intent nextStarted() {
		// Each call consumes the oldest recorded started intent and returns null when none is
		// left, so the intents come back in start order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void logInByMobileAndEmailRemembersPassword() throws Exception {
		logIn("13800000001", "12345678");
		assertEquals("1001", Session.getUserId());
		assertEquals("张三", Session.getNickname());
		assertEquals(Md5Util.md5Hex("12345678"), Session.getPasswordHash());
		// A successful login leaves sessionState 1. The other tests show 0 after a refused login
		// and 2 after expiry or on the next start after logging out.
		assertEquals(1, AppConfig.sessionState);
		boolean sent = false;
		// Scans every broadcast sent during the test for the action that starts the interval
		// service.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent |= "BROADCAST_START_INTERVAL_SERVICE".equals(i.getAction());
		}
		assertTrue(sent);
		logIn("lisi@example.com", "12345678");
		assertEquals("1002", Session.getUserId());
		// the next login screen offers the remembered account and logs in with the kept password
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("lisi@example.com", text(again, R.id.MyUser));
		again.btnLoginClick(null);
		idleUntil(again::isFinishing);
		assertTrue(again.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.MyUser, "13800000001");
		type(login, R.id.MyPWD, "wrongpass");
		// Clears the toasts from the screen's start so the wait below ends only on the login
		// result.
		ShadowToast.reset(); // the start's map-key toast
		login.btnLoginClick(null);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录失败: 用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppConfig.sessionState);
	}

	@Test
	public void loginAndRegisterRefuseIncompleteInput() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each press shows one alert, checked in order: empty user first, then empty password,
		// then the literal password value typed below.
		login.btnLoginClick(null);
		assertEquals("请输入邮箱！", dialog());
		type(login, R.id.MyUser, "13800000001");
		login.btnLoginClick(null);
		assertEquals("请输入密码！", dialog());
		type(login, R.id.MyPWD, "*#SCCP#*");
		login.btnLoginClick(null);
		assertEquals("未获取到已保存的密码，请重新输入密码！", dialog());

		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each row holds mobile, name, password, confirmation and expected alert. Each row breaks
		// one rule: the mobile's first digit is 2 instead of 1, the name is empty, the
		// confirmation differs, or the password has only 7 characters.
		String[][] cases = {
				{"23900000009", "赵六", "abcdefgh", "abcdefgh", "请正确输入手机号码！"},
				{"13900000009", "", "abcdefgh", "abcdefgh", "请输入姓名！"},
				{"13900000009", "赵六", "abcdefgh", "abcdefgx", "两次输入密码不一致！"},
				{"13900000009", "赵六", "abcdefg", "abcdefg", "密码长度不能小于8位！"}};
		for (String[] c : cases) {
			type(reg, R.id.Mymobile, c[0]);
			type(reg, R.id.MyUser, c[1]);
			type(reg, R.id.MyPWD, c[2]);
			type(reg, R.id.ConfirPWD, c[3]);
			reg.btnOkClick(null);
			assertEquals(c[4], dialog());
			// refused before any request: the code button was never armed
			assertTrue(reg.findViewById(R.id.btnReSend).isClickable());
		}
	}

	@Test
	public void qqLoginKeepsTheRememberedPassword() throws Exception {
		logIn("13800000001", "12345678");
		LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// btnQQLoginClick logs in as user 1004 without typing anything. The hash stored by the
		// earlier mobile login must survive it.
		qq.btnQQLoginClick(null);
		idleUntil(qq::isFinishing);
		assertEquals("QQ用户", Session.getNickname());
		assertEquals("1004", Session.getUserId());
		assertEquals(1, AppConfig.sessionState);
		// Key pwd in the ZMC preferences holds the MD5 hex of the remembered password, not the
		// password itself.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ZMC", Context.MODE_PRIVATE);
		assertEquals(Md5Util.md5Hex("12345678"), prefs.getString("pwd", ""));
	}

	@Test
	public void registerWithSmsCodeThenLogInPrefilled() throws Exception {
		// Redirected before the screen sends the code, so the server's SMS line lands in console.
		System.setOut(new PrintStream(console, true));
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.Mymobile, "13900000009");
		type(reg, R.id.MyUser, "赵六");
		type(reg, R.id.MyPWD, "abcdefgh");
		type(reg, R.id.ConfirPWD, "abcdefgh");
		reg.btnOkClick(null);
		confirm("验证码已经通过短信发送给您！");
		assertEquals(View.VISIBLE, reg.findViewById(R.id.RegCodeLinear).getVisibility());
		// Once the code is sent, the resend button's caption starts its countdown.
		assertTrue(((Button) reg.findViewById(R.id.btnReSend)).getText().toString().startsWith("重发验证码("));
		stopCountdown(reg);
		type(reg, R.id.RegCode, smsCode("13900000009"));
		reg.btnRegOKClick(null);
		confirm("注册成功，跳转到登录页面！");
		// The login screen is rebuilt from the intent the register screen started. It carries the
		// new mobile but leaves the password empty.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
		assertEquals("13900000009", text(login, R.id.MyUser));
		assertEquals("", text(login, R.id.MyPWD));
		type(login, R.id.MyPWD, "abcdefgh");
		login.btnLoginClick(null);
		idleUntil(login::isFinishing);
		assertEquals("赵六", Session.getNickname());
	}

	@Test
	public void findPasswordByPhoneAndByEmail() throws Exception {
		System.setOut(new PrintStream(console, true));
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		type(find, R.id.Mymobile, "13800000002");
		find.btnSendOKClick(null);
		confirm("验证码已经通过短信发送给您！");
		stopCountdown(find);
		type(find, R.id.RegCode, smsCode("13800000002"));
		type(find, R.id.MyPWD, "newpass99");
		type(find, R.id.ConfirPWD, "newpass99");
		find.btnUpdateOKClick(null);
		confirm("您的密码修改成功！");
		// After a reset, the find-password screen hands the mobile to the login screen as the
		// phonenum extra.
		Intent toLogin = nextStarted();
		assertEquals("13800000002", toLogin.getStringExtra("phonenum"));
		logIn("13800000002", "newpass99");
		assertEquals("1002", Session.getUserId());

		FindPwdActivity byMail = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		// btnemailClick switches the screen to e-mail mode, where the same Mymobile field takes an
		// address. The alerts are asserted right after each click with no looper wait.
		byMail.btnemailClick(null);
		type(byMail, R.id.Mymobile, "wangwu@example.com");
		byMail.btnSendOKClick(null);
		assertEquals("修改密码链接已经发送给您的邮箱！", dialog());
		type(byMail, R.id.Mymobile, "nobody@example.com");
		byMail.btnSendOKClick(null);
		assertEquals("发送修改密码链接失败：该邮箱尚未注册", dialog());
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		logIn("13800000003", "12345678");
		UpdateInfo update = Robolectric.buildActivity(UpdateInfo.class).setup().get();
		type(update, R.id.oldPwd, "12345678");
		type(update, R.id.newPwd, "changed99");
		type(update, R.id.ConfirNewPwd, "changed99");
		update.findViewById(123).performClick();
		// The alert is read straight after the click with no looper wait.
		assertEquals("设置密码成功！", dialog());
		logIn("13800000003", "changed99");
		assertEquals("1003", Session.getUserId());
	}

	@Test
	public void passwordRulesOfFindAndChangePassword() throws Exception {
		System.setOut(new PrintStream(console, true));
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		type(find, R.id.Mymobile, "23800000002");
		find.btnSendOKClick(null);
		assertEquals("请正确输入手机号码！", dialog());
		type(find, R.id.Mymobile, "1380000");
		find.btnSendOKClick(null);
		assertEquals("手机号码不能小于11位！", dialog());
		type(find, R.id.Mymobile, "13800000002");
		find.btnSendOKClick(null);
		confirm("验证码已经通过短信发送给您！");
		stopCountdown(find);
		// Chooses a six-digit code that differs from the one sent: 000000, or 111111 when 000000
		// happens to be the real code.
		String wrong = smsCode("13800000002").equals("000000") ? "111111" : "000000";
		// Each row holds code, new password, confirmation and expected alert. The empty code is
		// caught first, and a mismatch is reported before the length. Only the last row passes
		// every local check, so the server rejects the wrong code.
		String[][] cases = {
				{"", "newpass99", "newpass99", "请输入验证码！"},
				{wrong, "newpass99", "newpass98", "两次输入密码不一致！"},
				{wrong, "short", "short", "密码长度不能小于8位！"},
				{wrong, "newpass99", "newpass99", "您的密码修改失败：验证码错误或已过期"}};
		for (String[] c : cases) {
			type(find, R.id.RegCode, c[0]);
			type(find, R.id.MyPWD, c[1]);
			type(find, R.id.ConfirPWD, c[2]);
			find.btnUpdateOKClick(null);
			assertEquals(c[3], dialog());
		}

		logIn("13800000003", "12345678");
		UpdateInfo update = Robolectric.buildActivity(UpdateInfo.class).setup().get();
		// Each row holds old, new and confirmation passwords with the expected alert. Every row
		// breaks one rule, in the order the screen checks them: empty old, empty new, wrong old,
		// new too short, confirmation differs.
		cases = new String[][] {
				{"", "changed99", "changed99", "请输入原密码！"},
				{"12345678", "", "changed99", "请输入新密码！"},
				{"wrongpass", "changed99", "changed99", "原密码输入错误！"},
				{"12345678", "short", "short", "新密码长度不能小于8位！"},
				{"12345678", "changed99", "changed98", "两次输入新密码不一致！"}};
		for (String[] c : cases) {
			type(update, R.id.oldPwd, c[0]);
			type(update, R.id.newPwd, c[1]);
			type(update, R.id.ConfirNewPwd, c[2]);
			update.findViewById(123).performClick();
			assertEquals(c[3], dialog());
		}
	}

	@Test
	public void expiredSessionBringsTheLoginScreenBack() throws Exception {
		logIn("13800000001", "12345678");
		Session.setToken("expired"); // a token the server no longer knows
		UpdateInfo update = Robolectric.buildActivity(UpdateInfo.class).setup().get();
		type(update, R.id.oldPwd, "12345678");
		type(update, R.id.newPwd, "changed99");
		type(update, R.id.ConfirNewPwd, "changed99");
		update.findViewById(123).performClick();
		// sessionState turns 2 during the click itself. Starting the login screen needs the
		// looper, so it is awaited below.
		assertEquals(2, AppConfig.sessionState);
		Intent[] started = new Intent[1];
		// The array lets the lambda keep the intent it polled, because nextStarted consumes it.
		idleUntil(() -> (started[0] = nextStarted()) != null);
		assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
	}

	@Test
	public void backKeyLogsOutAndTheTabsAskForLogin() throws Exception {
		logIn("13800000001", "12345678");
		MainActivity main = AppStart.start();
		// Back on the main screen asks whether to quit, and confirming kills the process.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm("确定退出？");
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// the process is gone: the next one starts from the saved session state
		AppConfig.sessionState = 0;
		// sessionState is reset to 0 first, so reading 2 afterwards proves that loadSysConfig
		// restored it from the saved config.
		AppConfig.loadSysConfig();
		assertEquals(2, AppConfig.sessionState);
		main = AppStart.start();
		Intent gate = null;
		// Tabs 3 and then 1 each start the login screen instead of switching, and the map tab
		// stays current. gate keeps the last intent, the one from tab 1.
		for (int tab : new int[] {3, 1}) {
			main.showTab(tab);
			gate = nextStarted();
			assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
			assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SesameMapActivity);
		}
		// logging in on the last login screen opens the tab that asked for it (tab 1)
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
		type(login, R.id.MyUser, "13800000001");
		type(login, R.id.MyPWD, "12345678");
		login.btnLoginClick(null);
		idleUntil(login::isFinishing);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HistoryActivity);
	}
}
