/*
 * Drives the map tab of the main screen. start() fills main and map, and every other helper reads
 * them, so start() must run first. Touches are fed straight to the page's OnTouchListener as
 * MotionEvents, not dispatched through the view tree. search() clicks the search button and waits
 * for both a new toast and a new result overlay. Tests change the static AppConfig ranges through
 * the choice dialogs, and resetRanges puts them back after each test so the next test starts from
 * the same values.
 */
package cn.com.talreria.carpool.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.AppStart;
import cn.com.talreria.carpool.AppTest;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RideUtils;
import cn.com.talreria.carpool.activity.DetailInfoActivity;
import cn.com.talreria.carpool.activity.HistoryActivity;
import cn.com.talreria.carpool.activity.MainActivity;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.Route;
import cn.com.talreria.carpool.bean.RoutePoint;
import cn.com.talreria.carpool.welcome.LoginActivity;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

/** The map tab of the main screen: its buttons, the two searches, the markers and their popup. */
public class MapTabTest extends AppTest {

	/**
	 * The map centres here after the location fix, and the location button returns to it. Other
	 * tests also use it as the point of a saved trip's route.
	 */
	static final GeoPoint TIANANMEN = new GeoPoint(39909230, 116397428);

	MainActivity main;
	/**
	 * Both stay null until start(); searchBySavedTripDrawsItsMatches reassigns map after a tab
	 * switch hands the tab a new activity.
	 */
	SesameMapActivity map;

	@After
	public void resetRanges() {
		// AppConfig fields are static and outlive a test. The circle test expects a search radius
		// of 5000 m when it computes the circle's edge.
		AppConfig.expireMinutes = 4320;
		AppConfig.searchRadius = 5000;
	}

	/** Starts the app and waits for the map page's location fix (posted 2 s after start). */
	void start() throws Exception {
		main = AppStart.start();
		map = (SesameMapActivity) main.getLocalActivityManager().getCurrentActivity();
		// Idling by simulated time runs the delayed post; a plain idle() runs only tasks that are
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/**
	 * The down time and the event time are the same and the meta state is 0. The event goes only
	 * to the given listener, never to the view itself.
	 */
	static void touch(View.OnTouchListener page, View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		page.onTouch(view, MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger drag on the map from one pixel to another, through the page's touch listener. */
	static void drag(View.OnTouchListener page, MapView view, Point from, Point to) {
		touch(page, view, MotionEvent.ACTION_DOWN, from.x, from.y);
		// A drag from (100,100) to (200,250) moves through (150,175) and then (200,250), so the
		// listener sees movement before the finger lifts.
		touch(page, view, MotionEvent.ACTION_MOVE, (from.x + to.x) / 2f, (from.y + to.y) / 2f);
		touch(page, view, MotionEvent.ACTION_MOVE, to.x, to.y);
		touch(page, view, MotionEvent.ACTION_UP, to.x, to.y);
	}

	static void tap(View.OnTouchListener page, View view, float x, float y) {
		touch(page, view, MotionEvent.ACTION_DOWN, x, y);
		touch(page, view, MotionEvent.ACTION_UP, x, y);
		// Idling lets work posted by the tap, such as showing or hiding the popup, finish before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		map.findViewById(id).performClick();
	}

	void search() throws InterruptedException {
		// Both values are captured before the click. The wait needs a new toast and a different
		// overlay object, so a search that keeps the old overlay does not meet the condition.
		MatchResultOverlay before = map.searchResultOverlay;
		int toasts = ShadowToast.shownToastCount();
		click(R.id.map_btnSearchCarPool);
		idleUntil(() -> ShadowToast.shownToastCount() > toasts && map.searchResultOverlay != before);
	}

	int markerRes(int i) {
		// createItem(i) builds the marker drawable, and the shadow reports which resource it was
		// created from.
		return shadowOf(map.searchResultOverlay.createItem(i).getMarker()).getCreatedFromResId();
	}

	CarPoolTrip result(String routeName) {
		// Walks the results in order and returns the first whose route has that name. If
		// matchResults is null this throws a NullPointerException; if no route matches it throws
		// an AssertionError naming the route.
		for (Object o : main.matchResults) {
			if (((CarPoolTrip) o).getRoute().getName().equals(routeName)) {
				return (CarPoolTrip) o;
			}
		}
		throw new AssertionError(routeName);
	}

	/** Taps the marker of a result (drawn above its start point). */
	void tapMarker(CarPoolTrip trip) {
		// Projects the trip's start point to screen pixels, then taps 3 px higher, inside the
		// marker drawn above that point.
		Point p = map.mapViews.mapView.getProjection().toPixels(trip.getStartPoint().toGeoPoint(), null);
		tap(map, map.mapViews.mapView, p.x, p.y - 3);
	}

	View popup() {
		// The popup is found by tag on the map view. With none attached this returns null, and
		// popupText then throws.
		return map.mapViews.mapView.findViewWithTag("resultView");
	}

	String popupText(int id) {
		return ((TextView) popup().findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void mapTabButtons() throws Exception {
		start();
		MapView view = map.mapViews.mapView;
		// Dragging first moves the centre away from the fix, so the location-button assertion
		// shows that the button moved it back.
		drag(map, view, new Point(100, 100), new Point(200, 250));
		assertNotEquals(TIANANMEN.getLatitudeE6(), view.getMapCenter().getLatitudeE6());
		click(R.id.map_btnLocation);
		assertEquals(TIANANMEN.getLatitudeE6(), view.getMapCenter().getLatitudeE6());
		assertEquals(TIANANMEN.getLongitudeE6(), view.getMapCenter().getLongitudeE6());

		main.arrowButton.performClick();
		assertEquals(View.GONE, map.mapViews.toolBar.getVisibility());
		main.findViewById(14).performClick();
		assertEquals(View.VISIBLE, map.mapViews.toolBar.getVisibility());
		main.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertEquals(View.GONE, map.mapViews.toolBar.getVisibility());
		main.arrowButton.performClick();

		// Picking a role disables that role's button and enables the other, so only one role can
		// be chosen at a time.
		click(R.id.map_btnDriver);
		assertFalse(map.mapViews.driverButton.isEnabled());
		assertTrue(map.mapViews.passengerButton.isEnabled());
		click(R.id.map_btnPassenger);
		assertFalse(map.mapViews.passengerButton.isEnabled());
		assertTrue(map.mapViews.driverButton.isEnabled());

		click(R.id.map_tvTime);
		// The first item of the time list sets expireMinutes to 60. The second item of the
		// distance list sets searchRadius to 1000. Both are reset after the test.
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(60, AppConfig.expireMinutes);
		assertEquals("1小时内", map.mapViews.timeText.getText().toString());
		click(R.id.map_tvDistance_arrow);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(1000, AppConfig.searchRadius);
		assertEquals("1公里内", map.mapViews.distanceText.getText().toString());

		click(R.id.map_tvHistory);
		// The switch to the history tab is posted, so the current activity changes only after the
		// looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HistoryActivity);
	}

	@Test
	public void searchAtMapCentreDrawsCarMarkersAndTheSearchCircle() throws Exception {
		start();
		search();
		// With unchanged settings the search finds three results, all of pool type "master", each
		// drawn with the car marker.
		assertEquals("匹配到3个结果.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, map.searchResultOverlay.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("master", ((CarPoolTrip) main.matchResults.get(i)).getPoolType());
			assertEquals(R.drawable.bubble_car, markerRes(i));
		}
		assertTrue(map.mapViews.mapView.getOverlays().contains(map.searchResultOverlay));
		// the search circle, drawn over the map around the searched point with the search radius
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		map.mapViews.mapView.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// The last circle recorded is taken as the search circle, so any circle drawn after it
		// would break this check.
		ShadowLegacyCanvas.CirclePaintHistoryEvent circle = drawn.getDrawnCircle(drawn.getCirclePaintHistoryCount() - 1);
		GeoPoint centre = main.searchParams.toGeoPoint();
		Point c = map.mapViews.mapView.getProjection().toPixels(centre, null);
		// The edge is the point 5000 m north of the centre. North lies upward on screen, so the
		// radius in pixels is c.y - edge.y. Each check allows 1 px for rounding.
		Point edge = map.mapViews.mapView.getProjection().toPixels(
				new GeoPoint(centre.getLatitudeE6() + RideUtils.metersToE6(5000), centre.getLongitudeE6()), null);
		assertEquals(c.x, circle.centerX, 1);
		assertEquals(c.y, circle.centerY, 1);
		assertEquals(c.y - edge.y, circle.radius, 1);
		// A search at the map centre leaves selectedCarPool with this fixed id. A saved-trip
		// search keeps the trip's own id instead (101 below).
		assertEquals(-100, main.selectedCarPool.getId());
		assertEquals(View.GONE, map.mapViews.toolBar.getVisibility());
	}

	@Test
	public void searchAtMapCentreBranches() throws Exception {
		start();
		// the driver looks for passengers within 500 m: one person marker
		click(R.id.map_tvDistance);
		shadowOf(dialog()).clickOnItem(0);
		// Choosing the driver role turns the results into passenger trips, drawn with the person
		// marker.
		click(R.id.map_btnDriver);
		search();
		assertEquals(1, map.searchResultOverlay.size());
		assertEquals("天安门东至北京西站", ((CarPoolTrip) main.matchResults.get(0)).getRoute().getName());
		assertEquals(R.drawable.bubble_man, markerRes(0));
		// a kilometre north there is none: the tip, and the markers go
		main.arrowButton.performClick();
		drag(map, map.mapViews.mapView, new Point(160, 40), new Point(160, 340));
		int toasts = ShadowToast.shownToastCount();
		// search() cannot be used here because no new overlay is made; the wait is on the toast
		// alone.
		click(R.id.map_btnSearchCarPool);
		idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_carpool_result_is_null),
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, main.matchResults.size());
		// An empty search removes the old result overlay from the map.
		assertFalse(map.mapViews.mapView.getOverlays().contains(map.searchResultOverlay));
	}

	@Test
	public void searchBySavedTripDrawsItsMatches() throws Exception {
		logIn("13800000001", "12345678");
		start();
		// as the history tab hands a saved trip over: search mode 1 with that trip selected
		main.showTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		CarPoolTrip trip = new CarPoolTrip();
		trip.setId(101);
		trip.setRoute(new Route());
		trip.getRoute().getPoints().add(new RoutePoint(TIANANMEN));
		// currentTab is set by hand so that showMatchResults acts as it does when called from the
		// history tab.
		main.currentTab = 1;
		// An empty result list gives the no-result tip and hides hasCarLayout.
		main.showMatchResults(new ArrayList(), trip);
		shadowOf(Looper.getMainLooper()).idle();
		// The tab switch hosts a new activity, so map must be read again.
		map = (SesameMapActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_carpool_result_is_null),
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, map.mapViews.hasCarLayout.getVisibility());
		search();
		assertEquals("匹配到3个结果.", ShadowToast.getTextOfLatestToast());
		// After a search started this way, the selected trip keeps its id. Its matches are
		// passenger trips drawn with the person marker.
		assertEquals(101, main.selectedCarPool.getId());
		for (int i = 0; i < 3; i++) {
			assertEquals("passenger", ((CarPoolTrip) main.matchResults.get(i)).getPoolType());
			assertEquals(R.drawable.bubble_man, markerRes(i));
		}
	}

	@Test
	public void markerPopupAndItsButtons() throws Exception {
		logIn("13800000003", "12345678");
		start();
		search();
		tapMarker(result("王府井至国贸"));
		assertEquals(View.VISIBLE, popup().getVisibility());
		assertTrue(popupText(R.id.carpool_result_select_tvInfo1).startsWith("张三  男  信用("));
		assertEquals("终点：国贸", popupText(R.id.carpool_result_select_tvInfo2));
		assertEquals("时间：18点00分", popupText(R.id.carpool_result_select_tvInfo3));

		// Tapping the popup body opens the detail screen. It passes the trip as the serializable
		// "carPool" extra and sets the isNearByCarPool flag.
		popup().findViewById(R.id.carpool_result_select_llytContent).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("王府井至国贸", ((CarPoolTrip) detail.getSerializableExtra("carPool")).getRoute().getName());
		assertTrue(detail.getBooleanExtra("isNearByCarPool", false));

		// The dial button starts ACTION_CALL with a tel: URI built from the result's phone number.
		popup().findViewById(R.id.carpool_result_select_btnDailPhone).performClick();
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		popup().findViewById(R.id.carpool_result_select_btnToChat).performClick();
		AlertDialog send = dialog();
		EditText text = (EditText) send.findViewById(R.id.send_msg_etMsg);
		assertTrue(text.getText().toString().contains("请求和您拼车"));
		// Emptying the pre-filled text makes send show a toast. Opening the dialog again gives
		// fresh pre-filled text, and that send succeeds.
		text.setText("");
		send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入信息内容.", ShadowToast.getTextOfLatestToast());
		popup().findViewById(R.id.carpool_result_select_btnToChat).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The message is sent asynchronously; the wait ends once the success toast appears.
		idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("发送成功"));
		assertEquals("发送成功, 将以邮件或手机短信通知对方.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void popupWithoutLoginThenMapTapAndBackKeyCloseItAndClearTheResults() throws Exception {
		start();
		search();
		CarPoolTrip trip = result("天安门至中关村");
		tapMarker(trip);
		assertEquals(View.VISIBLE, popup().getVisibility());
		// sessionState is set directly. With this value the carpool button opens the login screen
		// instead of starting a carpool.
		AppConfig.sessionState = 2;
		popup().findViewById(R.id.carpool_result_select_btnCarpool).performClick();
		Intent login = shadowOf(map).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A tap at (5,5) is far from the marker and closes the popup.
		tap(map, map.mapViews.mapView, 5, 5);
		assertEquals(View.GONE, popup().getVisibility());

		tapMarker(trip);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The back key works in steps: first it closes the popup, then it asks to clear the
		// results, and after that it asks to exit. Each press is consumed and returns true.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(View.GONE, popup().getVisibility());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("确定清空匹配结果？", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.matchResults);
		// Once the results are cleared, only one overlay is left on the map.
		assertEquals(1, map.mapViews.mapView.getOverlays().size());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("确定退出？", shadowOf(dialog()).getMessage().toString());
	}
}
