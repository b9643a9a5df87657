/*
 * Exercises messaging against the test users, with 13800000001 as 1001, 李四 as 1002 and 王五 as 1003.
 * Covered are the messages tab's conversation list, the dialog's history, sending and polling, and
 * a trade's ask, cancel, reject and accept steps. Also covered are the notifications for new news,
 * which logging out clears. The other side is played by raw XML requests sent with that user's
 * saved token, and dialog rows are read off the ListView. Each dialog test ends with close so
 * background tasks stop before the next test.
 */
package cn.com.talreria.carpool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.AppStart;
import cn.com.talreria.carpool.AppTest;
import cn.com.talreria.carpool.CarPoolApi;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.NewsMessage;
import cn.com.talreria.carpool.broadcastreceiver.NewMsgBroadcast;

/** Messages: the conversation list, the chat and trade dialog, new-message notifications. */
public class NewsTest extends AppTest {

	/**
	 * The seeded first message between 1001 and 1002, expected as the only history row before
	 * anything is sent.
	 */
	private static final String SEEDED = "你好，明早8点从天安门出发还有空位吗？";

	/** Forgets the notifications. */
	@After
	public void clearNotifications() {
		// notificationIds is static, so ids shown in one test would otherwise carry into the next.
		NewMsgBroadcast.notificationIds.clear();
	}

	/** A request made as the user the token belongs to; returns its data. */
	private static String as(String token, String name, String fields) {
		// The fields are spliced in as given, so they must already be well-formed XML. The name
		// picks the server action.
		return ApiManager.getInstance().request("<?xml version='1.0' encoding='utf-8'?><request  name='" + name
				+ "' method='post'><token>" + token + "</token>" + fields + "</request>").getResponseData();
	}

	/** 李四 (trip 103) sets up a trade with 王五's trip 105 and asks; returns 李四's token. */
	private static String liAsksWang() throws InterruptedException {
		// Logging in replaces the session token, so 李四's token is captured before any later login.
		logIn("13800000002", "12345678");
		String li = Session.getToken();
		// mrid is 李四's trip 103, fid the user 1003 and frid 王五's trip 105. The next call and later
		// tests refer to this trade as 3.
		as(li, "trade.ajax_create_trade", "<mrid>103</mrid><fid>1003</fid><frid>105</frid><type>1</type>");
		// Status 1 marks the trade as asked, which 王五's dialog later shows as the line 李四发起了拼车请求.
		as(li, "trade.ajax_edit_trade", "<user_id>1003</user_id><trade_id>3</trade_id><status>1</status>");
		return li;
	}

	/** The dialog's rows as shown: message texts and system lines. */
	private static List<String> rows(NewsDialogActivity dialog) {
		ListView list = (ListView) dialog.findViewById(R.id.history_relust_list_lstvResult);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only system lines have a sysinfo view, so this check picks which text view to read,
			// and both kinds come back in display order.
			rows.add(text(row, row.findViewById(R.id.jy_list_item_sysinfo) != null ? R.id.jy_list_item_sysinfo : R.id.news_list_item_tvInfo));
		}
		return rows;
	}

	private static int background(Button button) {
		// Gives the drawable resource id the background was created from, or 0 once it is removed.
		// A sum of 0 over two buttons therefore means both lost their backgrounds.
		return button.getBackground() == null ? 0 : shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private static AsyncTask task(NewsDialogActivity dialog, String name) throws Exception {
		// The tasks are private fields read by reflection, so renaming loadTask or rejectTask
		// breaks close and the recreate test.
		Field field = NewsDialogActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return (AsyncTask) field.get(dialog);
	}

	/** Leaves the dialog by its return button; its poll and countdown are stopped for the next test. */
	private static void close(NewsDialogActivity dialog) throws Exception {
		dialog.dialog_btnReturnonClick(null);
		// cancel(true) interrupts a running task. A null field, for a task never started, is
		// skipped.
		for (String name : new String[] {"loadTask", "rejectTask"}) {
			if (task(dialog, name) != null) {
				task(dialog, name).cancel(true);
			}
		}
	}

	private static ActivityController<NewsDialogActivity> dialog(NewsMessage message, String enterType) {
		// enterType is added only when given, so a plain chat carries no such extra.
		Intent intent = new Intent().putExtra("newMsgs", message);
		if (enterType != null) {
			intent.putExtra("enterType", enterType);
		}
		// setup runs create, start and resume, so history loading begins at once.
		return Robolectric.buildActivity(NewsDialogActivity.class, intent).setup();
	}

	@Test
	public void messagesTabListsConversationsAndOpensOne() throws Exception {
		logIn("13800000001", "12345678");
		MainActivity main = AppStart.start();
		// Tab index 2 holds the NewsListActivity read next.
		main.selectTab(2);
		NewsListActivity page = (NewsListActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) page.findViewById(R.id.history_relust_list_lstvResult);
		// Waits for both the single row and its avatar, which arrives later than the row, at the
		// expected 180 px width.
		idleUntil(() -> list.getChildCount() == 1 && bitmapWidth((ImageView) list.getChildAt(0).findViewById(R.id.news_list_item_imgvUser)) == 180);
		View row = list.getChildAt(0);
		assertEquals(180, bitmapWidth((ImageView) row.findViewById(R.id.news_list_item_imgvUser)));
		assertEquals("李四", text(row, R.id.news_list_item_tvName));
		assertEquals(SEEDED, text(row, R.id.news_list_item_tvInfo));
		assertEquals("共1条信息", text(row, R.id.news_list_item_tvCount));
		assertEquals("来自:", text(row, R.id.news_list_item_tvType));
		// Only the yyyy-MM-dd HH:mm shape is checked, not the value.
		assertTrue(text(row, R.id.news_list_item_tvTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsDialogActivity.class.getName(), open.getComponent().getClassName());
		// The click passes the peer 1002 with scope 0, the scope of plain chat. Trade messages use
		// scope 1 with a scope_id.
		NewsMessage message = (NewsMessage) open.getSerializableExtra("newMsgs");
		assertEquals("1002", message.userId);
		assertEquals("0", message.scope);
	}

	@Test
	public void chatShowsHistorySendsRefusesEmptyAndPolls() throws Exception {
		// 李四's token is kept for the reply, then the session switches to 1001, who owns the
		// dialog.
		logIn("13800000002", "12345678");
		String li = Session.getToken();
		logIn("13800000001", "12345678");
		NewsMessage peer = new NewsMessage();
		peer.userId = "1002";
		peer.userName = "李四";
		peer.scope = "0";
		NewsDialogActivity dialog = dialog(peer, null).get();
		idleUntil(() -> rows(dialog).size() == 1);
		assertEquals("李四", ((TextView) dialog.findViewById(R.id.dialog_tvUserName)).getText().toString());
		assertEquals(List.of(SEEDED), rows(dialog));

		EditText input = (EditText) dialog.findViewById(R.id.dialog_list_tvNewInfo);
		// Whitespace-only input counts as empty and is refused with an alert instead of being
		// sent.
		input.setText("  ");
		dialog.dialog_btnSendClick(null);
		assertEquals("不能发送空消息。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		input.setText("有的，8点见");
		dialog.dialog_btnSendClick(null);
		idleUntil(() -> rows(dialog).size() == 2);
		assertEquals(List.of(SEEDED, "有的，8点见"), rows(dialog));
		// A successful send clears the input.
		assertEquals("", input.getText().toString());
		// The send is checked on the server side too: 1001's session with 1002 now holds the text.
		assertTrue(as(Session.getToken(), "message.ajax_session_list", "<uid>1002</uid>").contains("有的，8点见"));

		// Scope 0 puts the reply into the same plain conversation that the dialog polls.
		as(li, "message.ajax_send", "<uid>1001</uid><scope>0</scope><content>好的</content>");
		Thread.sleep(9000); // the 8 s poll has fetched the reply; the list changes only when the UI thread runs
		ListView list = (ListView) dialog.findViewById(R.id.history_relust_list_lstvResult);
		// Equal counts show the poll has not changed the adapter's data from its background
		// thread. That change must wait for the UI thread.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		idleUntil(() -> rows(dialog).size() == 3);
		assertEquals(List.of(SEEDED, "有的，8点见", "好的"), rows(dialog));
		close(dialog);
	}

	@Test
	public void tradeFromTripDetailsAsksThenCancelsWithCountdown() throws Exception {
		logIn("13800000002", "12345678");
		ArrayList[] found = new ArrayList[1];
		// Searches matches for 李四's trip 103 with the given arguments. The callback stores the
		// list where the wait below can see it.
		CarPoolApi.searchMatchesInRange(RuntimeEnvironment.getApplication(), o -> found[0] = (ArrayList) o, 103, 120, 5000, 0);
		idleUntil(() -> found[0] != null);
		CarPoolTrip wang = null;
		// Only trip 105 is kept. If it is missing, wang stays null and the next line fails.
		for (Object trip : found[0]) {
			if (((CarPoolTrip) trip).getId() == 105) {
				wang = (CarPoolTrip) trip;
			}
		}
		wang.setRemark("103"); // as the results list marks each match with the searched trip
		DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class, new Intent().putExtra("carPool", wang)).setup().get();
		idleUntil(() -> ((TextView) detail.findViewById(R.id.tvName)).getText().toString().equals("王五"));
		// btnInfoClick only records the dialog intent, so the dialog is built from that intent by
		// hand.
		detail.btnInfoClick(null);
		NewsDialogActivity dialog = Robolectric.buildActivity(NewsDialogActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		idleUntil(() -> rows(dialog).size() == 1);
		// A fresh trade shows one system line, and the reject button serves as the ask button.
		assertEquals(List.of("拼车交易已建立，可以发起拼车请求"), rows(dialog));
		assertEquals(R.drawable.jy_ask, background(dialog.rejectButton));

		// The first press asks: a second system line appears and the same button turns into
		// cancel.
		dialog.dialog_btnRClick(null);
		idleUntil(() -> rows(dialog).size() == 2);
		assertEquals("李四发起了拼车请求", rows(dialog).get(1));
		assertEquals(R.drawable.jy_canle, background(dialog.rejectButton));

		// The second press cancels. The button then shows a 90-second countdown as "(90)" and is
		// unclickable. "(89)" is accepted too, since one tick may pass before the check.
		dialog.dialog_btnRClick(null);
		idleUntil(() -> rows(dialog).size() == 3 && dialog.rejectButton.getText().length() > 0);
		assertEquals("李四取消了拼车请求", rows(dialog).get(2));
		assertTrue(dialog.rejectButton.getText().toString().matches("\\((90|89)\\)"));
		assertFalse(dialog.rejectButton.isClickable());
		close(dialog);
	}

	@Test
	public void tradeAnswerRejectPollAcceptAndPollStopsOnDestroy() throws Exception {
		// 李四 has asked on trade 3, and 王五 now logs in to answer it.
		String li = liAsksWang();
		logIn("13800000003", "12345678");
		NewsMessage trade = new NewsMessage();
		trade.userId = "1002";
		trade.userName = "李四";
		trade.tradeId = "3";
		// enterType "0" with a tradeId opens the trade as the answering side, shown by the ok and
		// no buttons.
		ActivityController<NewsDialogActivity> controller = dialog(trade, "0");
		NewsDialogActivity first = controller.get();
		idleUntil(() -> rows(first).size() == 1);
		assertEquals(List.of("李四发起了拼车请求"), rows(first));
		assertEquals(R.drawable.jy_ok, background(first.acceptButton));
		assertEquals(R.drawable.jy_no, background(first.rejectButton));

		first.dialog_btnRClick(null);
		idleUntil(() -> rows(first).size() == 2);
		assertEquals("王五拒绝了拼车请求", rows(first).get(1));
		assertEquals(0, background(first.acceptButton) + background(first.rejectButton));

		// turned: the old screen's poll must stop, or it takes the new messages from the new one
		NewsDialogActivity dialog = controller.recreate().get();
		AsyncTask oldPoll = task(first, "loadTask");
		// Up to three waits let the old poll reach FINISHED before new messages exist for it to
		// take.
		for (int i = 0; i < 3 && oldPoll.getStatus() != AsyncTask.Status.FINISHED; i++) {
			idleUntil(() -> oldPoll.getStatus() == AsyncTask.Status.FINISHED);
		}
		assertEquals(AsyncTask.Status.FINISHED, oldPoll.getStatus());

		// 李四 writes on the trade scope and asks again, so the new dialog's poll should add a
		// message row and a system line.
		as(li, "message.ajax_send", "<uid>1003</uid><scope>1</scope><scope_id>3</scope_id><content>再考虑一下？</content>");
		as(li, "trade.ajax_edit_trade", "<user_id>1003</user_id><trade_id>3</trade_id><status>1</status>");
		// The poll runs on a timer, so up to three waits are allowed for the third row.
		for (int i = 0; i < 3 && rows(dialog).size() < 3; i++) {
			idleUntil(() -> rows(dialog).size() == 3);
		}
		// Rows keep arrival order: the earlier reject, the message, then the new ask.
		assertEquals(List.of("王五拒绝了拼车请求", "再考虑一下？", "李四发起了拼车请求"), rows(dialog));
		assertEquals(R.drawable.jy_no, background(dialog.rejectButton));

		// Accepting ends the trade, after which neither button keeps a background.
		dialog.dialog_btnAcceptClick(null);
		idleUntil(() -> rows(dialog).size() == 4);
		assertEquals("王五同意了拼车请求，拼车成功", rows(dialog).get(3));
		assertEquals(0, background(dialog.acceptButton) + background(dialog.rejectButton));
		close(dialog);
	}

	@Test
	public void newMessagesNotifyAndOpenTheDialogLogoutCancels() throws Exception {
		// 王五 now has both a trade ask and a plain message from 李四 waiting. The app starts before
		// 王五 logs in.
		String li = liAsksWang();
		as(li, "message.ajax_send", "<uid>1003</uid><scope>0</scope><content>在吗</content>");
		MainActivity main = AppStart.start();
		logIn("13800000003", "12345678");

		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs 30 seconds of scheduled main-looper work so the news check has fired, then waits
		// for two notifications.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		idleUntil(() -> shadowOf(manager).size() == 2);
		// As their ticker texts show, id 10021 holds the trade notice and 10020 the message
		// notice.
		Notification tradeNote = shadowOf(manager).getNotification(10021);
		assertEquals("有1条新拼车交易来自：李四", tradeNote.tickerText.toString());
		assertEquals("有1条新消息来自：李四", shadowOf(manager).getNotification(10020).tickerText.toString());

		Intent open = shadowOf(tradeNote.contentIntent).getSavedIntent();
		NewsDialogActivity dialog = Robolectric.buildActivity(NewsDialogActivity.class, open).setup().get();
		// Opening the trade dialog removes its notification, leaving one.
		idleUntil(() -> rows(dialog).size() == 1 && shadowOf(manager).size() == 1);
		assertEquals(List.of("李四发起了拼车请求"), rows(dialog));
		assertEquals(R.drawable.jy_ok, background(dialog.acceptButton));
		close(dialog);

		// Back asks to confirm logging out. Confirming must cancel every notification.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(manager).size());
	}
}
