/*
 * Drives the trip-publishing screens against the per-test server. The map picker is never run:
 * pick and pickFromOpenPicker check the intent it was started with and hand a point back through
 * receiveResult. chooseTime fills the date-time dialog, and tab reaches the buttons of a tab host.
 * Tests that expect matches on the main screen start it through AppStart first. They then check
 * main.matchResults, the toast and what CarPoolDao stored locally.
 */
package cn.com.talreria.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.talreria.carpool.activity.CarPoolActivity;
import cn.com.talreria.carpool.activity.CarPoolFastActivity;
import cn.com.talreria.carpool.activity.CarPoolTypeActivity;
import cn.com.talreria.carpool.activity.MainActivity;
import cn.com.talreria.carpool.bean.CarInfo;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.RoutePoint;
import cn.com.talreria.carpool.map.SesameMapActivity;
import cn.com.talreria.carpool.map.SesameMapRouteActivity;
import cn.com.talreria.carpool.services.UpdateService;
import cn.com.talreria.carpool.sesameview.NumericView;

/** Publishing trips: the type chooser, quick publish, saved routes, editing from history, car info. */
public class PublishTest extends AppTest {

	/**
	 * The name doubles as the address, so forms showing either display it.
	 */
	private static RoutePoint point(String name, double lat, double lng) {
		RoutePoint p = new RoutePoint();
		p.setName(name);
		p.setAddress(name);
		p.setLatitude(lat);
		p.setLongitude(lng);
		return p;
	}

	/** Clicks a view that opens the route-point picker and hands back the point as the picker does. */
	private static void pick(Activity form, int viewId, int markType, RoutePoint p) {
		form.findViewById(viewId).performClick();
		pickFromOpenPicker(form, markType, p);
	}

	/**
	 * Checks that the click opened SesameMapRouteActivity with the expected markType: 0 start, 1
	 * via, 2 end, as these tests use them. It then stamps that type into index and returns the
	 * point as curPoint with RESULT_OK.
	 */
	private static void pickFromOpenPicker(Activity form, int markType, RoutePoint p) {
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(SesameMapRouteActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(markType, picker.getIntExtra("markType", -1));
		p.index = markType;
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("curPoint", p));
	}

	/** Sets the date and time in the open DateTimePicker dialog and confirms. */
	private static void chooseTime(Calendar c) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view holds the DatePicker as child 0 and the TimePicker as child 1.
		ViewGroup layout = (ViewGroup) shadowOf(dialog).getView();
		((DatePicker) layout.getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) layout.getChildAt(1)).setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		((TimePicker) layout.getChildAt(1)).setCurrentMinute(c.get(Calendar.MINUTE));
		confirm(dialog);
	}

	/** Presses the dialog's positive button and lets its click reach the listener. */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's click reaches the listener through the main looper, so the looper
		// is idled once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chooserShowsTradeCountsAndOpensTheForm() throws Exception {
		logIn("13800000001", "12345678");
		MainActivity main = AppStart.start();
		main.showTab(1);
		View publish = main.findViewById(13);
		assertEquals(View.VISIBLE, publish.getVisibility());
		publish.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		CarPoolTypeActivity type = Robolectric.buildActivity(CarPoolTypeActivity.class, next).setup().get();
		// The trade counts load in the background, so the wait ends once the has-car count shows
		// 1次.
		idleUntil(() -> text(type, R.id.car_pool_type_tvTimesHasCar).equals("1次"));
		assertEquals("1次", text(type, R.id.car_pool_type_tvTimesHasCar));
		assertEquals("0次", text(type, R.id.car_pool_type_tvTimesNoCar));
		// The no-car button opens the quick form with hasCar false and finishes the chooser.
		type.findViewById(R.id.car_pool_type_btnPublishNoCar).performClick();
		Intent form = shadowOf(type).getNextStartedActivity();
		assertEquals(CarPoolFastActivity.class.getName(), form.getComponent().getClassName());
		assertFalse(form.getBooleanExtra("hasCar", true));
		assertTrue(type.isFinishing());
	}

	@Test
	public void quickPublishShowsMatchesOnTheMainScreen() throws Exception {
		logIn("13800000001", "12345678");
		MainActivity main = AppStart.start();
		main.showTab(1);
		CarPoolFastActivity fast = Robolectric.buildActivity(CarPoolFastActivity.class,
				new Intent().putExtra("hasCar", true)).setup().get();
		// Start, end and two via points are added, each as its own picker round trip.
		pick(fast, R.id.car_pool_fast_tvStart, 0, point("前门东", 39.9001, 116.3985));
		pick(fast, R.id.car_pool_fast_tvEnd_arrow, 2, point("西直门", 39.9403, 116.3553));
		pick(fast, R.id.car_pool_fast_btnAddPoint, 1, point("西单", 39.9132, 116.3748));
		pick(fast, R.id.car_pool_fast_btnAddPoint, 1, point("新街口", 39.9400, 116.3700));
		ListView via = (ListView) fast.findViewById(R.id.car_pool_fast_lstvPoints);
		assertEquals(2, via.getAdapter().getCount());
		// tap the first via point to move it
		via.getAdapter().getView(0, null, via).findViewById(R.id.draglist_item_tvDesc).performClick();
		// The tap reopens the picker for a via point, and the returned point replaces the first
		// entry.
		pickFromOpenPicker(fast, 1, point("复兴门", 39.9070, 116.3570));
		// delete the second via point, after confirming
		via.getAdapter().getView(1, null, via).findViewById(R.id.draglist_item_imgDrag).performClick();
		// Deleting asks first; confirming removes entry 1, leaving only the moved point.
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, via.getAdapter().getCount());
		assertEquals("复兴门", ((RoutePoint) via.getAdapter().getItem(0)).getName());

		fast.findViewById(R.id.car_pool_fast_tvLeaveTime).performClick();
		// Tomorrow at 08:20 lies after now, so it passes the leave-time check.
		Calendar leave = Calendar.getInstance();
		leave.add(Calendar.DAY_OF_MONTH, 1);
		leave.set(Calendar.HOUR_OF_DAY, 8);
		leave.set(Calendar.MINUTE, 20);
		chooseTime(leave);
		assertEquals(ParseUtils.formatDate(leave.getTime()), text(fast, R.id.car_pool_fast_tvLeaveTime));
		fast.findViewById(R.id.car_pool_fast_tvDayHold).performClick();
		// Items count from 0, so item 2 of the hold-days list is 3天.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("3天", text(fast, R.id.car_pool_fast_tvDayHold));
		((EditText) fast.findViewById(R.id.car_pool_fast_etPhone)).setText("13900000009");
		((EditText) fast.findViewById(R.id.car_pool_fast_etRemark)).setText("黑色轿车");
		// Ticking save makes the form keep the route under the name typed next.
		fast.findViewById(R.id.car_pool_fast_ckbSave).performClick();
		((EditText) fast.findViewById(R.id.car_pool_fast_etRouteName)).setText("上班");
		fast.findViewById(R.id.car_pool_fast_btnPublish).performClick();

		idleUntil(() -> fast.isFinishing() && main.matchResults != null);
		// the nearest passenger first, on the map tab with its markers
		assertEquals(103, ((CarPoolTrip) main.matchResults.get(0)).getId());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SesameMapActivity);
		assertEquals("匹配到" + main.matchResults.size() + "个结果.", ShadowToast.getTextOfLatestToast());
		// saved as a common route: synced into the local database with the seeded one
		ArrayList saved = CarPoolDao.queryCarPools("1001", 1);
		// Two routes are stored for user 1001 in list 1, the seeded one and this one, and the new
		// one comes back at index 0.
		assertEquals(2, saved.size());
		CarPoolTrip route = (CarPoolTrip) saved.get(0);
		assertEquals("上班", route.getName());
		// Three points: start, the moved via point and end.
		assertEquals(3, route.getRoute().getPoints().size());
		// validity holds the 3 days chosen.
		assertEquals(3, route.validity);
		assertEquals("黑色轿车", route.getWhatCar());
	}

	@Test
	public void savedRouteIsOfferedWhenTheFormOpens() throws Exception {
		logIn("13800000001", "12345678");
		AppStart.start();
		// Pulls the server's notes into the local database, and the wait ends once the seeded
		// route is stored.
		UpdateService.syncNotes();
		idleUntil(() -> CarPoolDao.queryCarPools("1001", 1).size() == 1);
		CarPoolFastActivity fast = Robolectric.buildActivity(CarPoolFastActivity.class,
				new Intent().putExtra("hasCar", true)).setup().get();
		fast.findViewById(1).performClick();
		AlertDialog routes = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the list shows the seeded route's name.
		assertEquals("天安门至中关村", routes.getListView().getAdapter().getItem(1).toString());
		// Choosing it fills start, end, hold days, remark and route name in one step.
		shadowOf(routes).clickOnItem(1);
		assertEquals("天安门", text(fast, R.id.car_pool_fast_tvStart));
		assertEquals("中关村", text(fast, R.id.car_pool_fast_tvEnd));
		assertEquals("5天", text(fast, R.id.car_pool_fast_tvDayHold));
		assertEquals("白色轿车，可坐3人", text(fast, R.id.car_pool_fast_etRemark));
		assertEquals("天安门至中关村", text(fast, R.id.car_pool_fast_etRouteName));
	}

	/** The n-th tab button of a tab host (TabActivity: header, content, tab bar). */
	private static View tab(Activity host, int n) {
		// The first child of android.R.id.content is the host layout, and its child 2 is the tab
		// bar.
		ViewGroup main = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		return ((ViewGroup) main.getChildAt(2)).getChildAt(n);
	}

	@Test
	public void tripEditedFromHistoryIsPublishedAgainUnderItsId() throws Exception {
		logIn("13800000001", "12345678");
		MainActivity main = AppStart.start();
		UpdateService.syncNotes();
		idleUntil(() -> CarPoolDao.queryCarPools("1001", 1).size() == 1);
		main.showTab(1);
		// The history list loads asynchronously, so both trips are awaited.
		ListView history = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.history_relust_list_lstvResult);
		idleUntil(() -> history.getAdapter().getCount() == 2);
		// the newest first: 102 王府井 to 国贸
		assertEquals(102, ((CarPoolTrip) history.getAdapter().getItem(0)).getId());
		history.getAdapter().getView(0, null, history).findViewById(R.id.hostory_list_item_edit).performClick();
		CarPoolActivity edit = Robolectric.buildActivity(CarPoolActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// After the click, info is the activity the tab host shows for tab 1.
		tab(edit, 1).performClick();
		Activity info = edit.getLocalActivityManager().getCurrentActivity();
		CarPoolTrip trip = edit.carPool;
		assertEquals(ParseUtils.formatDate(trip.getLeaveTime()), text(info, R.id.carpool_info_btnStartTime));
		assertEquals("王府井至国贸", text(info, R.id.carpool_info_etRouteName));
		NumericView seats = (NumericView) info.findViewById(R.id.carpool_info_nvPassager);
		int carries = trip.getCarries();
		// Child 0 of a NumericView is its minus button, so the seats drop by one step. This is
		// checked as carries - 1 after publishing.
		seats.getChildAt(0).performClick();

		info.findViewById(R.id.carpool_info_btnStartDate).performClick();
		Calendar leave = Calendar.getInstance();
		leave.add(Calendar.DAY_OF_MONTH, 1);
		leave.set(Calendar.HOUR_OF_DAY, 8);
		leave.set(Calendar.MINUTE, 10);
		chooseTime(leave);
		assertEquals(ParseUtils.formatDate(leave.getTime()), text(info, R.id.carpool_info_btnStartTime));
		// the saved route 天安门 to 中关村 replaces the trip's points
		edit.findViewById(1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The edit changes the trip object itself before anything is published.
		assertEquals("天安门", ((RoutePoint) trip.getRoute().getPoints().get(0)).getName());

		info.findViewById(R.id.carpool_info_btnPublic).performClick();
		idleUntil(() -> edit.isFinishing() && main.matchResults != null);
		// Publishing again keeps id 102 instead of creating a new trip.
		assertEquals(102, main.selectedCarPool.getId());
		assertEquals(carries - 1, main.selectedCarPool.getCarries());
		// nearest to 天安门: 天安门东
		assertEquals(104, ((CarPoolTrip) main.matchResults.get(0)).getId());
		assertEquals("匹配到" + main.matchResults.size() + "个结果.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void carInfoKeepsWhatIsTyped() throws Exception {
		CarInfo car = new CarInfo();
		car.setSeatCount(4);
		CarPoolTrip trip = new CarPoolTrip();
		trip.setCar(car);
		// The host shows the two pages listed in classNames. The trip's car starts with 4 seats.
		Intent intent = new Intent().putExtra("pageNum", 2).putExtra("hasCar", true).putExtra("carPool", trip)
				.putExtra("classNames", new String[] {".activity.CarInfoActivity", ".activity.CarPoolInfoActivity"});
		CarPoolActivity host = Robolectric.buildActivity(CarPoolActivity.class, intent).setup().get();
		Activity page = host.getLocalActivityManager().getCurrentActivity();
		NumericView insurance = (NumericView) page.findViewById(R.id.car_info_nvInsurance);
		// The insurance stepper edits the car's seat count, so it starts at 4.
		assertEquals(4, insurance.getValue());
		((EditText) page.findViewById(R.id.car_info_spnCarModel)).setText("迈腾");
		// Child 2 is the plus button, so 4 becomes 5.
		insurance.getChildAt(2).performClick();
		// leaving the page keeps the typed values in the trip, coming back shows them again
		tab(host, 1).performClick();
		assertEquals("迈腾", host.carPool.getCar().getModel());
		assertEquals(5, host.carPool.getCar().getSeatCount());
		tab(host, 0).performClick();
		assertEquals("迈腾", text(page, R.id.car_info_spnCarModel));
		assertEquals(5, insurance.getValue());
	}

	@Test
	public void quickPublishRefusesAnIncompleteForm() throws Exception {
		CarPoolFastActivity fast = Robolectric.buildActivity(CarPoolFastActivity.class,
				new Intent().putExtra("hasCar", false)).setup().get();
		// a passenger adds no via points
		assertEquals(View.GONE, fast.findViewById(R.id.car_pool_fast_llytAddPoint).getVisibility());
		View publish = fast.findViewById(R.id.car_pool_fast_btnPublish);
		pick(fast, R.id.car_pool_fast_tvStart_arrow, 0, point("前门", 39.8999, 116.398));
		// With only the start set, publishing is refused with the route-points toast.
		publish.performClick();
		assertEquals("请确定地图上已标出线路的起点终点.", ShadowToast.getTextOfLatestToast());

		pick(fast, R.id.car_pool_fast_tvEnd, 2, point("西直门", 39.9403, 116.3553));
		fast.findViewById(R.id.car_pool_fast_imgvLeaveTimeIcon).performClick();
		Calendar leave = Calendar.getInstance();
		// An hour ago fails the leave-time check. The next pick adds a day, putting it 23 hours
		// ahead.
		leave.add(Calendar.HOUR_OF_DAY, -1);
		chooseTime(leave);
		publish.performClick();
		assertEquals("出发时间不可早于当前时间.", ShadowToast.getTextOfLatestToast());

		fast.findViewById(R.id.car_pool_fast_tvLeaveTime).performClick();
		leave.add(Calendar.DAY_OF_MONTH, 1);
		chooseTime(leave);
		((EditText) fast.findViewById(R.id.car_pool_fast_etPhone)).setText("1380000000");
		publish.performClick();
		assertEquals("请正确输入手机号.", ShadowToast.getTextOfLatestToast());

		((EditText) fast.findViewById(R.id.car_pool_fast_etPhone)).setText("");
		fast.findViewById(R.id.car_pool_fast_ckbSave).performClick();
		EditText name = (EditText) fast.findViewById(R.id.car_pool_fast_etRouteName);
		// Ticking save fills the route name as start, 至, end.
		assertEquals("前门至西直门", name.getText().toString());
		name.setText("");
		// With the name cleared, the route-name rule is the only one left to fail.
		publish.performClick();
		assertEquals("常用线路名称不能为空.", ShadowToast.getTextOfLatestToast());
	}
}
