/*
 * Lets the user pick one route point on a Baidu map and hands it back to the calling activity as
 * the "curPoint" extra with RESULT_OK. onCreate starts the map manager shared through SesameApp,
 * wires the buttons, builds the map view, and then either centres on a point passed in or creates
 * a new one at the current location or the map centre. The point is moved by the location button,
 * by a keyword search picked from a result dialog, or by dragging the map. Search replies go to
 * the RouteSearchListener given to poiSearch. The MapStateListener callbacks set inputLocked,
 * which decides whether onTouch forwards touches to the map.
 */
package cn.com.talreria.carpool.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.MapStateListener;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.TouchHandler;
import cn.com.talreria.carpool.activity.MapErrorListener;
import cn.com.talreria.carpool.activity.SesameApp;
import cn.com.talreria.carpool.bean.RoutePoint;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SesameMapRouteActivity extends MapActivity implements
		OnClickListener, OnFocusChangeListener, OnTouchListener,
		MapStateListener {

	private Button zoomInButton, zoomOutButton, locationButton,
			searchButton, clearButton;
	private LinearLayout pointPanel;
	private Button bubbleButton;
	/**
	 * Holds the search text. It is read when the search button is pressed.
	 */
	EditText keywordEdit;
	MapView mapView;
	private ListView resultList;
	MapController mapController;
	private MyLocationOverlay myLocationOverlay;
	/**
	 * zooming is set by the zoom buttons. inputLocked is true while a multi-touch is active and
	 * stops onTouch from forwarding events to mapView.
	 */
	boolean zooming, inputLocked;
	private MKSearchListener searchListener;
	MKSearch poiSearch;
	AlertDialog resultDialog;
	ProgressDialog progressDialog;
	TextView titleView;
	RoutePoint selectedPoint;
	Drawable bubbleDrawable;
	String searchKeyword = "";

	TouchHandler touchHelper;
	/**
	 * Holds the filtered keyword-search hits shown in the result dialog. It may be replaced by a
	 * sublist view of its first 30 entries.
	 */
	List poiResults = new ArrayList();

	/**
	 * Falls back to 3 when no markType extra arrives. The intent value itself defaults to 1 only
	 * if the extra is missing, which the hasExtra check rules out.
	 */
	private int markType = 3;

	/**
	 * Cleared in onCreate each time the map is centred by code rather than by the user.
	 */
	boolean searchOnMove = true;

	private SesameApp app = SesameApp.instance;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_route);
		Log.i("[SesameMapActivity]", "create SesameMapActivity");

		// The manager lives on the SesameApp singleton, so it is built and initialised only once
		// and reused by later instances. This activity then only starts it.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init("YOUR_BAIDU_MAP_KEY", new MapErrorListener());
		}

		app.mapManager.start();
		super.initMapActivity(app.mapManager);

		mapView = (MapView) findViewById(R.id.map_route_mapView);

		zoomInButton = (Button) findViewById(R.id.map_route_btnZoomIn);
		zoomInButton.setOnClickListener(this);
		zoomOutButton = (Button) findViewById(R.id.map_route_btnZoomOut);
		zoomOutButton.setOnClickListener(this);
		locationButton = (Button) findViewById(R.id.map_route_btnLocation);
		locationButton.setOnClickListener(this);

		searchButton = (Button) findViewById(R.id.map_route_btnSearch);
		searchButton.setOnClickListener(this);
		keywordEdit = (EditText) findViewById(R.id.map_route_etKeyWord);

		clearButton = (Button) findViewById(R.id.map_route_btnClear);
		clearButton.setOnClickListener(this);

		resultList = (ListView) findViewById(R.id.map_route_lstvResult);
		findViewById(R.id.map_route_btnBack).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.map_route_tvTitle);
		pointPanel = (LinearLayout) findViewById(R.id.map_route_llytPointView);
		bubbleButton = (Button) findViewById(R.id.map_route_btnBubble);

		// poiSearch must be initialised and initMapView run before the intent is handled below.
		// That block uses mapController and myLocationOverlay, which only exist after initMapView.
		searchListener = new RouteSearchListener(this);
		poiSearch = new MKSearch();
		poiSearch.init(app.mapManager, searchListener);
		initMapView();

		CarPoolMapPanel.showPointView(this, pointPanel, this);
		touchHelper = new TouchHandler(this);
		touchHelper.setHandler(new Handler());

		Intent intent = this.getIntent();
		if (intent != null && intent.hasExtra("markType")) {
			markType = intent.getIntExtra("markType", 1);
			selectedPoint = (RoutePoint) intent.getSerializableExtra("curPoint");
			titleView.setText(RoutePoint.getTypeLabel(markType));

			// Chooses the bubble by point type: 0 gives the start bubble, 2 the end bubble, and
			// any other value, for example 1, the middle bubble.
			bubbleDrawable = markType == 0 ? getResources()
					.getDrawable(R.drawable.bubble_small_start_padding)
					: (markType == 2 ? getResources()
							.getDrawable(R.drawable.bubble_small_end_padding)
							: getResources().getDrawable(
									R.drawable.bubble_small_mid_padding));
			bubbleButton.setBackgroundDrawable(bubbleDrawable);

			// With no point passed in, a new one is made at the known location, or else at the map
			// centre set in initMapView. It is shown as editable and searched for within 100 of it
			// among AppConfig.placeCategories.
			if (selectedPoint == null) {
				if (myLocationOverlay.getMyLocation() != null) {
					searchOnMove = false;
					mapController
							.setCenter(myLocationOverlay.getMyLocation());
				}
				GeoPoint point = mapView.getMapCenter();
				selectedPoint = new RoutePoint(point);
				selectedPoint.index = markType;
				selectedPoint.markStart();
				mapView.getProjection();
				CarPoolMapPanel.showPointInfo(selectedPoint,
						true);
				poiSearch.poiMultiSearchNearBy(AppConfig.placeCategories,
						selectedPoint.toGeoPoint(), 100);
			} else {
				// An existing point is only centred and shown, with no new search.
				searchOnMove = false;
				mapController.setCenter(selectedPoint.toGeoPoint());
				mapView.getProjection();
				CarPoolMapPanel.showPointInfo(selectedPoint,
						false);
			}

		}
	}

	/**
	 * Turns raw POI search hits into a numbered dialog list. It shows a toast instead when the
	 * list is null or nothing survives the filter. Picking an entry is handled by
	 * PoiSelectClickListener, and the back key by BackKeyListener.
	 */
	void showSearchResults(ArrayList poiList) {
		try {
			if (poiList == null) {
				Toast.makeText(this, "搜索失败.", Toast.LENGTH_LONG).show();
				return;
			}
			poiResults.clear();
			// Only keyword searches come here, just after searchKeyword is set. Only strictly
			// positive E6 coordinates pass, so a zero latitude or longitude is dropped.
			for (MKPoiInfo poi : (ArrayList<MKPoiInfo>) poiList) {
				// keep matches that are not companies and have a valid position
				if (poi.name.contains(searchKeyword) && !poi.name.contains("公司")
						&& poi.pt != null && poi.pt.getLatitudeE6() > 0
						&& poi.pt.getLongitudeE6() > 0) {
					poiResults.add(poi);
				}
			}
		} catch (Exception ex) {
		}

		if (poiResults.size() > 0) {
			// Caps the dialog at 30 entries. For example, 45 hits keep the first 30 and the toast
			// reports 45.
			if (poiResults.size() > 30) {
				int total = poiResults.size();
				poiResults = poiResults.subList(0, 30);
				Toast.makeText(this, "共搜索到" + total + "个结果, 将显示前30个.",
						Toast.LENGTH_LONG).show();
			}

			// Each row is a map with KEY_INDEX (starting at 1) and KEY_NAME, matched to the two
			// text views in address_list_item.
			ArrayList items = new ArrayList();
			int index = 1;
			for (MKPoiInfo poi : (List<MKPoiInfo>) poiResults) {
				HashMap item = new HashMap();
				item.put("KEY_INDEX", index);
				item.put("KEY_NAME", poi.name);
				// on a duplicate name, append the address to both entries
				for (int j = 0; j < items.size(); j++) {
					if (((HashMap) items.get(j)).get("KEY_NAME").toString()
							.equals(poi.name)) {
						item.put("KEY_NAME", poi.name + "(" + poi.address + ")");
						// KEY_INDEX is one-based, so subtracting 1 gives the earlier row's
						// position in both items and poiResults. For example, if rows 1 and 3
						// share a name, row 3 becomes "name(addr3)" and row 1 becomes
						// "name(addr1)". The break means only the first earlier match is renamed.
						int previous = ((Integer) ((HashMap) items.get(j))
								.get("KEY_INDEX")).intValue() - 1;
						((HashMap) items.get(previous)).put("KEY_NAME",
								((MKPoiInfo) poiResults.get(previous)).name + "("
										+ ((MKPoiInfo) poiResults.get(previous)).address
										+ ")");
						break;
					}
				}
				items.add(item);
				index++;
			}

			resultDialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("搜索结果")
					.setAdapter(
							new SimpleAdapter(this, items,
									R.layout.address_list_item, new String[] {
											"KEY_INDEX", "KEY_NAME" },
									new int[] { R.id.address_list_tvIndex,
											R.id.address_list_tvName }),
							new PoiSelectClickListener(this)).create();
			resultDialog.setOnKeyListener(new BackKeyListener(this));
			resultDialog.show();
			return;
		}
		Toast.makeText(this, "搜索结果为空.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_route_btnBack:
			confirmExit();
			break;
		case R.id.map_route_btnZoomIn:
			zooming = true;
			mapController.zoomIn();
			break;
		case R.id.map_route_btnZoomOut:
			zooming = true;
			mapController.zoomOut();
			break;
		case R.id.map_route_btnLocation:
			// Only when a location fix exists is the point moved there, shown as editable and
			// searched around within 100.
			if (moveToMyLocation()) {
				selectedPoint.setPoint(myLocationOverlay.getMyLocation());
				mapView.getProjection();
				CarPoolMapPanel.showPointInfo(selectedPoint,
						true);
				poiSearch.poiMultiSearchNearBy(AppConfig.placeCategories,
						selectedPoint.toGeoPoint(), 100);
			}
			break;
		case R.id.map_route_btnSearch:
			if (keywordEdit.getText().toString() == null
					|| "".equals(keywordEdit.getText().toString())) {
				Toast.makeText(this, "请输入搜索关键字!", Toast.LENGTH_LONG).show();
				break;
			}

			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(keywordEdit.getWindowToken(),
							0);
			// The trimmed keyword is also what showSearchResults matches POI names against.
			searchKeyword = keywordEdit.getText().toString().trim();

			// Skips the search when the keyword already names the current point and that point has
			// strictly positive coordinates.
			if (searchKeyword.equals(selectedPoint.getName())
					&& selectedPoint.getLatitudeE6() > 0
					&& selectedPoint.getLongitudeE6() > 0) {
				Toast.makeText(this, "已是当前点.", Toast.LENGTH_LONG).show();
			} else {

				progressDialog = ProgressDialog.show(this, null,
						"正在搜索,请稍候...", true);

				// Searches with an empty city name, and the reply arrives at searchListener.
				poiSearch.poiSearchInCity("", searchKeyword);
			}
			break;
		case R.id.map_route_btnClear:
			keywordEdit.setText("");
			break;
		// Both the address text and the OK button return the current point to the caller and close
		// this screen.
		case R.id.point_select_tvAddress:
		case R.id.point_select_btnOK:
			Intent intent = new Intent();
			intent.putExtra("curPoint", selectedPoint);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	private void initMapView() {
		try {
			mapView.setBuiltInZoomControls(false);
			mapView.setOnTouchListener(this);
			mapView.setDoubleClickZooming(false);

			myLocationOverlay = new MyLocationOverlay(this, mapView);
			mapView.getOverlays().add(myLocationOverlay);
			myLocationOverlay.enableMyLocation();

			mapController = mapView.getController();
			mapController.setCenter(app.defaultLocation);
			// Picks a level two thirds of the way along the range using integer division. For
			// example, with a minimum of 3 and a maximum of 18 it gives 2 * 21 / 3 = 14.
			int zoomLevel = 2 * (mapView.getMinZoomLevel() + mapView
					.getMaxZoomLevel()) / 3;
			mapController.setZoom(zoomLevel);

			mapView.regMapViewListener(app.mapManager,
					new RouteMapViewListener(this));

		} catch (Exception ex) {
			Log.e("[SesameMapActivity][initMapView]", ex.getMessage(), ex);
		}
	}

	/**
	 * Returns true only when a fix is available. In that case it animates there and stores the fix
	 * as the app-wide default location, which later map views start from. Without a fix it shows a
	 * waiting toast, and any exception is logged and treated as false.
	 */
	private boolean moveToMyLocation() {
		try {
			if (myLocationOverlay.getMyLocation() != null) {
				mapController.animateTo(myLocationOverlay.getMyLocation());
				app.defaultLocation = myLocationOverlay.getMyLocation();
				return true;
			} else {
				Toast.makeText(this, "正在等待定位, 请稍候...", Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			Log.e("[SesameMapActivity][myLocation]", ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to touchHelper, but the map only gets it when no multi-touch lock is
		// held. Returning true always consumes the event here.
		touchHelper.onTouchEvent(event);

		if (!inputLocked)
			this.mapView.onTouchEvent(event);

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back opens the exit confirmation instead of closing at once. The search key is
		// swallowed.
		case KeyEvent.KEYCODE_BACK:
			confirmExit();
			return false;
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		try {
			// Location updates and the shared manager are stopped while paused and restarted in
			// onResume.
			if (myLocationOverlay != null)
				myLocationOverlay.disableMyLocation();
		} catch (Exception ex) {
			Log.e("[SesameMapActivity][onPause]", ex.getMessage(), ex);
		}

		if (app.mapManager != null)
			app.mapManager.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		try {
			if (app.mapManager != null)
				app.mapManager.start();
			if (myLocationOverlay != null)
				myLocationOverlay.enableMyLocation();
		} catch (Exception ex) {
			Log.e("[SesameMapActivity][onResume]", ex.getMessage(), ex);
		}

		super.onResume();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!hasFocus) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		} else {
			imm.showSoftInput(v, 0);
		}

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Only the positive button closes the screen, through HideKeyboardFinishListener. The negative
	 * button passes null, so it just dismisses the dialog.
	 */
	private void confirmExit() {
		new AlertDialog.Builder(this).setMessage("系统不会保存已填写的信息，确定关闭？")
				.setPositiveButton("确定", new HideKeyboardFinishListener(this))
				.setNegativeButton("取消", null).create().show();
	}

	/**
	 * 搜索结果返回后释放进度对话框
	 */
	final void releaseProgressDialog() {
		progressDialog = null;
	}

	@Override
	public final boolean onTap() {
		return false;
	}

	@Override
	public final boolean onMultiTouchDown() {
		// Locks the map while more than one finger is down or moving. onMultiTouchUp clears the
		// lock.
		inputLocked = true;
		return inputLocked;
	}

	@Override
	public final boolean onMultiTouchUp() {
		inputLocked = false;
		return true;
	}

	@Override
	public final boolean onMultiTouchMove() {
		inputLocked = true;
		return inputLocked;
	}

	@Override
	public final boolean onDrag() {
		// Hides the point panel while dragging. onDragEnd relies on the panel being hidden to know
		// that a drag moved the map.
		CarPoolMapPanel.hidePointView();
		return false;
	}

	@Override
	public final boolean onDragEnd() {
		// After a drag, the new map centre becomes the selected point, which is shown as editable
		// and reverse-geocoded so its address can be filled in.
		if (!CarPoolMapPanel.isPointViewShowing()) {
			GeoPoint center = mapView.getMapCenter();
			selectedPoint.setPoint(center);
			mapView.getProjection();
			CarPoolMapPanel.showPointInfo(selectedPoint,
					true);
			poiSearch.reverseGeocode(selectedPoint.toGeoPoint());
		}
		return false;
	}

}
