/*
 * Drives the main screen as a logged-in test user. The history tab lists the user's trips, and a
 * row's search button runs a match search that ends on the map page. View 11 switches to the
 * result list, whose rows open trip details. Started activities are only recorded, so each detail
 * screen is built by hand from the intent the previous screen started. Searches, avatar loads and
 * reloads finish asynchronously, so every check that depends on them first waits with idleUntil.
 */
package cn.com.talreria.carpool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.AppStart;
import cn.com.talreria.carpool.AppTest;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.NewsMessage;
import cn.com.talreria.carpool.map.SesameMapActivity;
import cn.com.talreria.carpool.welcome.LoginActivity;

/** The result list, trip details and the history tab, through the main screen. */
public class ResultsHistoryTest extends AppTest {

	/**
	 * Logs in first so the main screen starts with a session.
	 */
	private static MainActivity startAs(String mobile) throws Exception {
		logIn(mobile, "12345678");
		return AppStart.start();
	}

	private static Activity page(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Shows tab 1 and waits until at least one trip has loaded, which the callers rely on.
	 */
	private static HistoryActivity history(MainActivity main) throws Exception {
		main.showTab(1);
		HistoryActivity h = (HistoryActivity) page(main);
		idleUntil(() -> h.carPools.size() > 0);
		return h;
	}

	/** The row at i of a list, laid out as on a phone screen. */
	private static View row(Activity page, int listId, int i) {
		ListView list = (ListView) page.findViewById(listId);
		// Rows exist only after measure and layout. A 480 by 2000 px box lets getChildAt return
		// the rows these tests read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(i);
	}

	/** Searches matches for the history row, then shows them with the list button. */
	private static CarPoolResultListActivity results(MainActivity main, int historyRow) throws Exception {
		// The row's search leaves the map page shown. matchResults turns non-null when the search
		// finishes.
		row(history(main), R.id.history_relust_list_lstvResult, historyRow).findViewById(R.id.hostory_list_item_search).performClick();
		idleUntil(() -> main.matchResults != null);
		assertTrue(page(main) instanceof SesameMapActivity);
		// View 11 switches to the result list. The first test shows that 12 switches back to the
		// map.
		main.onClick(main.findViewById(11));
		return (CarPoolResultListActivity) page(main);
	}

	private static int[] ids(ArrayList trips) {
		int[] ids = new int[trips.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((CarPoolTrip) trips.get(i)).getId();
		}
		return ids;
	}

	private static void sortBy(CarPoolResultListActivity list, int button, String expectedIds) throws Exception {
		// Sorting replaces the results list rather than reordering it, so the wait compares
		// identity with the list held before the click.
		ArrayList before = list.results;
		list.findViewById(button).performClick();
		idleUntil(() -> list.results != before);
		assertEquals(expectedIds, Arrays.toString(ids(list.results)));
	}

	private static DetailInfoActivity detail(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(DetailInfoActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
	}

	private static AlertDialog dialog() {
		// The latest alert dialog, cast to AlertDialog to reach its buttons.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void resultListShowsMatchesSortsAndOpensDetails() throws Exception {
		MainActivity main = startAs("13800000001");
		// History row 1 gives three matches, ordered 104, 103, 106 by default.
		CarPoolResultListActivity list = results(main, 1);
		assertEquals("[104, 103, 106]", Arrays.toString(ids(list.results)));
		// Avatars land in avatarBitmaps later. Rows 0 and 2 are read only after their bitmaps
		// arrive.
		idleUntil(() -> list.avatarBitmaps.get(0) != null && list.avatarBitmaps.get(2) != null);
		View first = row(list, R.id.carpool_relust_list_lstvResult, 0);
		assertEquals("李四", text(first, R.id.carpool_relust_list_item_tvUserName));
		assertEquals("女", text(first, R.id.carpool_relust_list_item_tvGender));
		assertEquals("80", text(first, R.id.carpool_relust_list_item_tvHonor));
		assertEquals("距离：334.0米", text(first, R.id.carpool_relust_list_item_tvDistance));
		assertTrue(text(first, R.id.carpool_relust_list_item_tvTime).matches("出发：\\d{4}-\\d\\d-\\d\\d 09:00"));
		// With no common friends the count is hidden. Trip 106's row shows 1.
		assertEquals(View.GONE, first.findViewById(R.id.carpool_relust_list_item_tvCoFriend).getVisibility());
		// assertSame shows the row displays the very bitmap held in avatarBitmaps.
		assertSame(list.avatarBitmaps.get(0), ((BitmapDrawable) ((ImageView) first.findViewById(R.id.carpool_result_list_item_imgvUser)).getDrawable()).getBitmap());
		View third = row(list, R.id.carpool_relust_list_lstvResult, 2);
		assertEquals("1", text(third, R.id.carpool_relust_list_item_tvCoFriend));

		// Both the avatar and the more button start details carrying that row's trip.
		third.findViewById(R.id.carpool_result_list_item_imgvUser).performClick();
		assertEquals(106, ((CarPoolTrip) shadowOf(list).getNextStartedActivity().getSerializableExtra("carPool")).getId());
		first.findViewById(R.id.carpool_relust_list_item_btnMore).performClick();
		assertEquals(104, ((CarPoolTrip) shadowOf(list).getNextStartedActivity().getSerializableExtra("carPool")).getId());

		// Sorting by time and then by distance gives back the first order, so distance is the
		// default order.
		sortBy(list, R.id.carpool_relust_list_btnTime, "[103, 104, 106]");
		sortBy(list, R.id.carpool_relust_list_btnDistance, "[104, 103, 106]");

		main.onClick(main.findViewById(12));
		assertTrue(page(main) instanceof SesameMapActivity);
	}

	@Test
	public void resultsOfAMapSearchSortByPosition() throws Exception {
		MainActivity main = startAs("13800000001");
		// Driver mode and then a map search give the same three matches and sort orders as the
		// history search.
		page(main).findViewById(R.id.map_btnDriver).performClick();
		page(main).findViewById(R.id.map_btnSearchCarPool).performClick();
		idleUntil(() -> main.matchResults != null);
		main.onClick(main.findViewById(11));
		CarPoolResultListActivity list = (CarPoolResultListActivity) page(main);
		assertEquals("[104, 103, 106]", Arrays.toString(ids(list.results)));
		sortBy(list, R.id.carpool_relust_list_btnTime, "[103, 104, 106]");
		sortBy(list, R.id.carpool_relust_list_btnDistance, "[104, 103, 106]");
	}

	@Test
	public void detailShowsRouteProfileAvatarAndCalls() throws Exception {
		MainActivity main = startAs("13800000002");
		// As 李四, searching from history row 0 puts 王五's trip at row 2.
		CarPoolResultListActivity list = results(main, 0);
		row(list, R.id.carpool_relust_list_lstvResult, 2).findViewById(R.id.carpool_relust_list_item_btnMore).performClick();
		DetailInfoActivity d = detail(list);
		assertEquals("西单", d.startView.getText().toString());
		assertEquals("东直门", d.byView.getText().toString());
		assertEquals("望京", d.endView.getText().toString());
		assertEquals("SUV，后备箱空", d.markView.getText().toString());
		// A non-empty comment is shown with its layout visible.
		assertEquals(View.VISIBLE, d.markLayout.getVisibility());
		assertEquals("王五", d.nameView.getText().toString());
		assertEquals("男", d.sexView.getText().toString());
		assertEquals("83", d.totalView.getText().toString());
		// With no common friends the count title is hidden.
		assertEquals(View.GONE, d.commonCountTitleView.getVisibility());
		idleUntil(() -> bitmapWidth(d.userImage) == 180);
		assertEquals(180, bitmapWidth(d.userImage));

		assertEquals(View.VISIBLE, d.callButton.getVisibility());
		// A stored contact number makes the call button start ACTION_CALL on a tel: URI built from
		// it.
		d.btnCallClick(d.callButton);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());
	}

	@Test
	public void detailSendsMessageAndOpensChat() throws Exception {
		MainActivity main = startAs("13800000001");
		CarPoolResultListActivity list = results(main, 1);
		row(list, R.id.carpool_relust_list_lstvResult, 2).findViewById(R.id.carpool_relust_list_item_btnMore).performClick();
		DetailInfoActivity d = detail(list);
		// The message dialog's confirm sends the text, and success is reported by toast.
		d.btnTalkClick(null);
		((EditText) dialog().findViewById(R.id.send_msg_etMsg)).setText("明天一起走吗");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "发送成功, 将以邮件或手机短信通知对方.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("发送成功, 将以邮件或手机短信通知对方.", ShadowToast.getTextOfLatestToast());

		d.btnInfoClick(null);
		Intent chat = shadowOf(d).getNextStartedActivity();
		assertEquals(NewsDialogActivity.class.getName(), chat.getComponent().getClassName());
		NewsMessage m = (NewsMessage) chat.getSerializableExtra("newMsgs");
		// The chat extra carries the peer 1003 王五, the viewed trip 106 as frid, the user's own
		// trip 101 as mrid and trade type 2.
		assertEquals("1003 王五 106 101 2", m.userId + " " + m.userName + " " + m.frid + " " + m.mrid + " " + m.tradeType);
	}

	@Test
	public void detailBranchesCommonFriendsNoPhoneAndEmptyMessage() throws Exception {
		MainActivity main = startAs("13800000001");
		CarPoolResultListActivity list = results(main, 1);
		row(list, R.id.carpool_relust_list_lstvResult, 2).findViewById(R.id.carpool_relust_list_item_btnMore).performClick();
		// peek leaves the intent queued, so detail() can still take it while this copy is reused
		// below.
		Intent intent = shadowOf(list).peekNextStartedActivity();
		DetailInfoActivity d = detail(list);
		// Trip 106 shares one common friend, 李四.
		assertEquals("1", d.commonCountView.getText().toString());
		assertEquals("李四", d.commonView.getText().toString().trim());
		assertEquals(View.GONE, d.passByLayout.getVisibility());

		CarPoolTrip noPhone = (CarPoolTrip) intent.getSerializableExtra("carPool");
		// Clearing the comment and contact, then rebuilding the screen, covers the no-phone
		// branch, in which the call button is hidden.
		noPhone.comment = "";
		noPhone.user.contact = "";
		intent.putExtra("carPool", noPhone);
		d = Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
		assertEquals(View.GONE, d.callButton.getVisibility());
		// Calling without a number offers an in-app message instead, and confirming opens the
		// message dialog.
		d.btnCallClick(null);
		assertEquals("对方没有留联系电话，是否给对方发站内消息？", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> dialog().findViewById(R.id.send_msg_etMsg) != null);
		((EditText) dialog().findViewById(R.id.send_msg_etMsg)).setText("");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "请输入信息内容.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请输入信息内容.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyListsTripsEditsAndDeletes() throws Exception {
		MainActivity main = startAs("13800000001");
		HistoryActivity h = history(main);
		// Row 0 is trip 102, from 王府井 to 国贸 at 18:00.
		View first = row(h, R.id.history_relust_list_lstvResult, 0);
		assertEquals("王府井", text(first, R.id.hostory_list_item_StartPlace));
		assertEquals("国贸", text(first, R.id.hostory_list_item_EndPlace));
		assertTrue(text(first, R.id.hostory_list_item_LeavTime).endsWith(" 18:00"));

		first.findViewById(R.id.hostory_list_item_edit).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(CarPoolActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(102, ((CarPoolTrip) edit.getSerializableExtra("carPool")).getId());
		assertTrue(edit.getBooleanExtra("isEditHistory", false));

		// Deleting drops the row locally at once. A reload then shows what the server kept.
		first.findViewById(R.id.hostory_list_item_delet).performClick();
		assertEquals(1, h.carPools.size());
		// Marking history stale and switching tabs away and back makes the tab reload, which
		// clears historyStale and leaves only trip 101.
		h.sesameApp.historyStale = true;
		main.showTab(0);
		main.showTab(1);
		idleUntil(() -> !h.sesameApp.historyStale);
		assertEquals("[101]", Arrays.toString(ids(h.carPools)));
	}

	@Test
	public void historyTabLoggedOutAsksForLogin() throws Exception {
		// Starts with no one logged in.
		MainActivity main = AppStart.start();
		ShadowToast.reset(); // the start's map-key toast
		main.showTab(1);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The wait gives any late toast a chance to appear, and none does.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppConfig.sessionState);

		// With sessionState 2 the history tab does not open: the map page stays current, and login
		// is started through the application.
		AppConfig.sessionState = 2;
		main.showTab(0);
		main.showTab(1);
		assertTrue(page(main) instanceof SesameMapActivity);
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
