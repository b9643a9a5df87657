/*
 * Opens the point picker the way the trip form does. The test clicks the start field and replays
 * the intent the form started into a new SesameMapRouteActivity. It moves the map by dragging a
 * point to the view centre, searches by keyword, and feeds the picker's result back to the form
 * with receiveResult. A separate test builds the point sorting screen with three named points,
 * deletes one after confirming, and reads back the returned list.
 */
package cn.com.talreria.carpool.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.talreria.carpool.AppStart;
import cn.com.talreria.carpool.AppTest;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.activity.CarPoolFastActivity;
import cn.com.talreria.carpool.bean.RoutePoint;

import com.baidu.mapapi.GeoPoint;

/** The route-point picker opened from the trip form, and the point sorting screen. */
public class RoutePointTest extends AppTest {

	CarPoolFastActivity form;
	SesameMapRouteActivity picker;
	/**
	 * The intent the form started serves twice: it builds the picker, and it is the request that
	 * receiveResult answers.
	 */
	Intent opened;

	/** Opens the picker for the trip's start from the trip form, as a user does. */
	void openPicker() throws Exception {
		AppStart.start();
		form = Robolectric.buildActivity(CarPoolFastActivity.class).setup().get();
		form.findViewById(R.id.car_pool_fast_tvStart).performClick();
		opened = shadowOf(form).getNextStartedActivity();
		picker = Robolectric.buildActivity(SesameMapRouteActivity.class, opened).setup().get();
		// Idling lets the first address lookup finish, so address() already shows the start's
		// name.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void dragToCentre(GeoPoint point) {
		// Projects the point to pixels and drags it to the view's centre pixel, which makes it the
		// new map centre.
		Point from = picker.mapView.getProjection().toPixels(point, null);
		Point centre = new Point(picker.mapView.getWidth() / 2, picker.mapView.getHeight() / 2);
		MapTabTest.drag(picker, picker.mapView, from, centre);
	}

	String address() {
		return ((TextView) picker.findViewById(R.id.point_select_tvAddress)).getText().toString();
	}

	void searchKeyword(String keyword) {
		((EditText) picker.findViewById(R.id.map_route_etKeyWord)).setText(keyword);
		picker.findViewById(R.id.map_route_btnSearch).performClick();
		// Idling lets the search answer arrive, as a list dialog or as a toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String row(AlertDialog list, int i) {
		// Rows are Map items; their display text sits under "KEY_NAME".
		return (String) ((Map) list.getListView().getAdapter().getItem(i)).get("KEY_NAME");
	}

	@Test
	public void pickerNamesEachStopSearchesByKeywordAndReturnsThePoint() throws Exception {
		openPicker();
		assertEquals("起点", ((TextView) picker.findViewById(R.id.map_route_tvTitle)).getText().toString());
		assertEquals("天安门东地铁站", address());

		// drag the bus stop at Nanchizi under the centre bubble
		dragToCentre(new GeoPoint(39909500, 116403000));
		// Right after the drag the address shows a waiting text; the lookup only completes when
		// the looper runs.
		assertEquals("请稍候...", address());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("南池子公交站", address());

		searchKeyword("大厦");
		AlertDialog list = dialog();
		assertEquals("长安大厦", row(list, 0));
		shadowOf(list).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("长安大厦", address());
		// Picking a row moves the map centre to that place's coordinates.
		assertEquals(39908400, picker.mapView.getMapCenter().getLatitudeE6());
		assertEquals(116405800, picker.mapView.getMapCenter().getLongitudeE6());

		picker.findViewById(R.id.point_select_btnOK).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Delivers the picker's result as the answer to the form's request, so the form fills its
		// start field from it.
		shadowOf(form).receiveResult(opened, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("长安大厦", ((TextView) form.findViewById(R.id.car_pool_fast_tvStart)).getText().toString());
	}

	@Test
	public void pickerKeywordSearchBranchesAndBackAsks() throws Exception {
		openPicker();
		// no place of the categories within 100 m: the address of the nearest one
		dragToCentre(new GeoPoint(39912000, 116392000));
		shadowOf(Looper.getMainLooper()).idle();
		// When no place of the searched kinds lies within 100 m, the address of the nearest place
		// is shown.
		assertEquals("西城区西长安街", address());
		searchKeyword("");
		assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());
		searchKeyword("西城区西长安街");
		// Searching for the address already shown gives a tip instead of a list.
		assertEquals("已是当前点.", ShadowToast.getTextOfLatestToast());
		searchKeyword("没有这个地方");
		assertEquals("搜索结果为空.", ShadowToast.getTextOfLatestToast());
		// a bus stop and a subway station share the name: both rows show their address
		searchKeyword("天安门东");
		AlertDialog list = dialog();
		// Places with the same name are told apart by their address in parentheses.
		assertEquals("天安门东(北京市东城区东长安街)", row(list, 0));
		assertEquals("天安门东(北京市东城区东长安街)", row(list, 1));

		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = dialog();
		assertEquals("系统不会保存已填写的信息，确定关闭？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picker.isFinishing());
		// Confirming the close finishes the picker with RESULT_CANCELED, so the form gets no
		// point.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}

	static RoutePoint point(String name) {
		// All points share one coordinate; the sort test tells them apart by name only.
		RoutePoint p = new RoutePoint(new GeoPoint(39909230, 116397428));
		p.setName(name);
		return p;
	}

	@Test
	public void pointSortListsDeletesAfterConfirmAndReturnsThePoints() throws Exception {
		ArrayList points = new ArrayList();
		points.add(point("天安门"));
		points.add(point("前门"));
		points.add(point("西单"));
		PointSortActivity sort = Robolectric.buildActivity(PointSortActivity.class,
				new Intent().putExtra("points", points)).setup().get();
		ListView list = (ListView) sort.findViewById(R.id.point_sort_lstvDragList);
		shadowOf(Looper.getMainLooper()).idle();
		// The rows exist only after the posted layout runs, hence the idle first.
		assertEquals(3, list.getChildCount());
		assertEquals("前门", ((TextView) list.getChildAt(1).findViewById(R.id.draglist_item_tvDesc)).getText().toString());

		// Clicking a row's drag image asks to delete that row.
		list.getChildAt(1).findViewById(R.id.draglist_item_imgDrag).performClick();
		AlertDialog ask = dialog();
		assertEquals("确定删除“前门”？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());

		sort.findViewById(R.id.point_sort_btnOK).performClick();
		assertTrue(sort.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
		ArrayList back = (ArrayList) shadowOf(sort).getResultIntent().getSerializableExtra("points");
		assertEquals(2, back.size());
		// Deleting the middle point keeps the others in order, so index 1 now holds the former
		// third point.
		assertEquals("西单", ((RoutePoint) back.get(1)).getName());
	}
}
