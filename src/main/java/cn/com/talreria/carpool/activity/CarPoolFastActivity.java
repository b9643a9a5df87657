/*
 * Builds a one-page carpool trip, as driver or passenger depending on the "hasCar" extra, and
 * publishes it. The ordered `points` list is the source of truth. The map picker, started by
 * openMapPicker under request code 888, returns a point that onActivityResult inserts or swaps in
 * at the saved index. refreshViews then re-derives the start and end text, the point types and the
 * via-point rows from `points`. On publish the form fields are copied into the shared `route`,
 * checked in a fixed order and sent through RequestTask. A title-bar button opens a chooser over
 * the saved routes queried in onCreate.
 */
package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.CarPoolDao;
import cn.com.talreria.carpool.CarPoolXml;
import cn.com.talreria.carpool.DragListAdapter;
import cn.com.talreria.carpool.ParseUtils;
import cn.com.talreria.carpool.PhoneValidator;
import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.RideUtils;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.StringUtils;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.Route;
import cn.com.talreria.carpool.bean.RoutePoint;
import cn.com.talreria.carpool.map.SesameMapRouteActivity;
import cn.com.talreria.carpool.sesameview.DateTimePicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CarPoolFastActivity extends TitleBarActivity implements View.OnClickListener {
	private TextView startText, endText;
	private Button startArrow, endArrow;
	private LinearLayout addPointLayout;
	private Button addPointButton;
	private ListView pointList;
	TextView leaveTimeText;
	private ImageView leaveTimeIcon;
	private EditText remarkEdit, phoneEdit;
	EditText routeNameEdit;
	private CheckBox saveCheck;
	private Button publishButton;

	private DateTimePicker timePicker;
	/**
	 * Moved 30 minutes ahead in onCreate, then used as the fallback leave time whenever `route`
	 * has none.
	 */
	Calendar calendar = Calendar.getInstance();
	Date leaveTime = new Date();
	public Button dayHoldArrow;
	public TextView dayHoldText;
	public boolean hasCar;
	private String[] routeNames;
	/**
	 * The trip being composed: publish writes every form field into it, and refreshViews(false)
	 * reads its fields back into the form.
	 */
	public CarPoolTrip route = new CarPoolTrip();
	/**
	 * Ordered route: first is the start, last is the end, anything between is a via point;
	 * refreshViews renumbers the `index` types once there are two or more.
	 */
	ArrayList<RoutePoint> points = new ArrayList<RoutePoint>();
	/**
	 * Backing list of the drag adapter. refreshViews empties and refills this same instance,
	 * because the adapter was built with it and must keep seeing it.
	 */
	ArrayList<RoutePoint> viaPoints = new ArrayList<RoutePoint>();
	ArrayList<CarPoolTrip> routes;
	String[] holdDayValues;
	/**
	 * openMapPicker sets one of these two to -1 and the other to the target position;
	 * onActivityResult reads them to choose between replace and insert.
	 */
	private int editIndex = -1;
	private int insertIndex = -1;
	/**
	 * Position in holdDayValues and preselected entry of the validity dialog.
	 */
	int dayHoldIndex = 6;
	/**
	 * Selected entry in routeNames; entry 0 is the new-route placeholder added in onCreate.
	 */
	public int routeIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_pool_fast);

		holdDayValues = getResources().getStringArray(R.array.carpool_hold_day_value);
		startText = (TextView) findViewById(R.id.car_pool_fast_tvStart);
		startArrow = (Button) findViewById(R.id.car_pool_fast_tvStart_arrow);
		endText = (TextView) findViewById(R.id.car_pool_fast_tvEnd);
		endArrow = (Button) findViewById(R.id.car_pool_fast_tvEnd_arrow);
		addPointLayout = (LinearLayout) findViewById(R.id.car_pool_fast_llytAddPoint);
		addPointButton = (Button) findViewById(R.id.car_pool_fast_btnAddPoint);
		leaveTimeText = (TextView) findViewById(R.id.car_pool_fast_tvLeaveTime);
		leaveTimeIcon = (ImageView) findViewById(R.id.car_pool_fast_imgvLeaveTimeIcon);
		dayHoldText = (TextView) findViewById(R.id.car_pool_fast_tvDayHold);
		dayHoldArrow = (Button) findViewById(R.id.car_pool_fast_tvDayHold_arrow);
		remarkEdit = (EditText) findViewById(R.id.car_pool_fast_etRemark);
		saveCheck = (CheckBox) findViewById(R.id.car_pool_fast_ckbSave);
		routeNameEdit = (EditText) findViewById(R.id.car_pool_fast_etRouteName);
		phoneEdit = (EditText) findViewById(R.id.car_pool_fast_etPhone);
		publishButton = (Button) findViewById(R.id.car_pool_fast_btnPublish);

		startText.setOnClickListener(this);
		startText.setSelected(true);
		startArrow.setOnClickListener(this);
		endText.setOnClickListener(this);
		endText.setSelected(true);
		endArrow.setOnClickListener(this);
		addPointButton.setOnClickListener(this);
		leaveTimeText.setOnClickListener(this);
		leaveTimeIcon.setOnClickListener(this);
		dayHoldText.setOnClickListener(this);
		dayHoldArrow.setOnClickListener(this);
		publishButton.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra means driver; if there is no intent at all, hasCar keeps its field
			// default of false.
			hasCar = intent.getBooleanExtra("hasCar", true);
		}
		if (hasCar) {
			super.setTitleText("我是车主");
		} else {
			super.setTitleText("我是乘客");
			// Passengers cannot add via points, so the add-point row is hidden.
			addPointLayout.setVisibility(View.GONE);
		}

		saveCheck.setOnCheckedChangeListener(new FastCheckedChangeListener(this));
		// Default departure is now plus 30 minutes; opening the screen at 08:10 gives 08:40.
		calendar.add(Calendar.MINUTE, 30);
		leaveTime = calendar.getTime();
		timePicker = new DateTimePicker(new FastDateListener(this));
		pointList = (ListView) findViewById(R.id.car_pool_fast_lstvPoints);
		DragListAdapter adapter = new DragListAdapter(this, viaPoints);
		adapter.setListView(pointList);
		adapter.setOnDeleteListener(new FastRemoveListener(this));
		adapter.setOnItemClickListener(new FastPointClickListener(this));
		pointList.setAdapter(adapter);

		// With an empty `route`, this fills the leave time from `calendar` and clears the other
		// fields.
		refreshViews(false);
		/* saved routes, with an entry for a new route in front */
		routes = CarPoolDao.queryCarPools(Session.getUserId(), hasCar ? 1 : 0);
		// Because of this placeholder, routeNames has more than one entry only when saved routes
		// exist, which the title-button case checks.
		routes.add(0, new CarPoolTrip("新建线路"));
		routeNames = RideUtils.toStringArray(routes);
	}

	/**
	 * Redraws everything derived from `points`. Pass true to keep what the user typed (after a map
	 * pick); false overwrites the form from `route`.
	 */
	public final void refreshViews(boolean spareRouteFields) {
		if (points.size() > 1) {
			startText.setText(points.get(0).getAddress());
			endText.setText(points.get(points.size() - 1).getAddress());
			if (points.size() > 1) {
				/* update point types: 0 start, 1 via, 2 end */
				points.get(0).index = 0;
				points.get(points.size() - 1).index = 2;
				for (int i = 1; i < points.size() - 1; i++) {
					points.get(i).index = 1;
				}
			}
		} else if (points.size() > 0) {
			// A lone point is not renumbered; it fills only the field matching its own type.
			if (points.get(0).index == 0) {
				startText.setText(points.get(0).getAddress());
			} else if (points.get(0).index == 2) {
				endText.setText(points.get(0).getAddress());
			}
		} else {
			startText.setText("");
			endText.setText("");
		}

		// Via points can be added only after both a start and an end exist.
		if (points.size() >= 2) {
			addPointButton.setEnabled(true);
		} else {
			addPointButton.setEnabled(false);
		}

		viaPoints.clear();
		// Stops before the last point, which is the end; only type-1 points become list rows.
		for (int i = 0; i < points.size() - 1; i++) {
			RoutePoint point = points.get(i);
			if (point.index == 1) {
				viaPoints.add(point);
			}
		}
		((BaseAdapter) pointList.getAdapter()).notifyDataSetChanged();

		if (!spareRouteFields) {
			leaveTime = route.getLeaveTime() == null ? calendar.getTime() : route.getLeaveTime();
			leaveTimeText.setText(ParseUtils.formatDate(leaveTime));
			// Matches validity against the option texts. With validity 7 and an option "7", that
			// option is selected; no match, or a validity of 0 or less, keeps the current choice
			// and label.
			if (route.validity > 0) {
				for (int i = 0; i < holdDayValues.length; i++) {
					if (holdDayValues[i].equals("" + route.validity)) {
						dayHoldIndex = i;
						dayHoldText.setText(holdDayValues[dayHoldIndex] + "天");
					}
				}
			}
			phoneEdit.setText(RideUtils.getContact(route));
			remarkEdit.setText(route.getWhatCar());
			saveCheck.setChecked(route.isSelected());
			routeNameEdit.setText(RideUtils.getRouteLabel(route));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 888) {
				if (data.hasExtra("curPoint")) {
					RoutePoint point = (RoutePoint) data.getSerializableExtra("curPoint");
					// The insert target wins when set; an edit replaces the point in place by
					// removing it and adding the new one at the same position.
					if (insertIndex >= 0) {
						points.add(insertIndex, point);
					} else if (editIndex >= 0) {
						points.remove(editIndex);
						points.add(editIndex, point);
					}
					// true, so the time, phone, remark and name fields keep what was typed before
					// opening the map.
					refreshViews(true);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.car_pool_fast_btnPublish:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(remarkEdit.getWindowToken(), 0);
			// Form values are written into `route` before validation, so `route` reflects the form
			// even when publishing is refused.
			if (route.getRoute() == null) {
				route.setRoute(new Route());
			}
			route.getRoute().setPoints(points);
			route.setLeaveTime(leaveTime);
			route.setWhatCar(remarkEdit.getText().toString());
			route.setSelected(saveCheck.isChecked());
			route.setName(routeNameEdit.getText().toString());
			route.validity = ParseUtils.parseIntOr(holdDayValues[dayHoldIndex], 10);
			route.setPoolType(hasCar ? "master" : "passenger");
			// The phone text is stored in `comment`. It may be empty, but non-empty text must pass
			// PhoneValidator.
			route.comment = phoneEdit.getText().toString();
			// Checks run in order and only the first failure shows a toast: fewer than two points,
			// a leave time before now, a bad phone, a saved route without a name.
			boolean valid = true;
			if (route.getRoute() == null || route.getRoute().getPoints() == null || route.getRoute().getPoints().size() < 2) {
				Toast.makeText(this, "请确定地图上已标出线路的起点终点.", Toast.LENGTH_LONG).show();
				valid = false;
			} else if (route.getLeaveTime().before(new Date())) {
				Toast.makeText(this, "出发时间不可早于当前时间.", Toast.LENGTH_LONG).show();
				valid = false;
			} else if (!StringUtils.isEmpty(route.comment) && !PhoneValidator.isValid(route.comment)) {
				Toast.makeText(this, "请正确输入手机号.", Toast.LENGTH_LONG).show();
				valid = false;
			} else if (route.isSelected() && StringUtils.isEmpty(route.getName())) {
				Toast.makeText(this, "常用线路名称不能为空.", Toast.LENGTH_LONG).show();
				valid = false;
			}
			if (valid) {
				/* publish */
				CarPoolXml parser = new CarPoolXml();
				new RequestTask(this, "发布拼车信息", new FastPublishCallback(this, parser)).execute(route);
			}
			break;
		case R.id.car_pool_fast_imgvLeaveTimeIcon:
		case R.id.car_pool_fast_tvLeaveTime:
			// The picker opens at the current leave time; FastDateListener receives the choice.
			timePicker.show(leaveTime, this);
			break;
		case R.id.car_pool_fast_tvDayHold:
		case R.id.car_pool_fast_tvDayHold_arrow:
			// The dialog preselects dayHoldIndex; FastDaysDialogListener handles the new pick.
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle("请选择信息有效期")
					.setSingleChoiceItems(R.array.carpool_hold_day, dayHoldIndex, new FastDaysDialogListener(this))
					.create().show();
			break;
		case R.id.car_pool_fast_btnAddPoint:
			// Seven points are a start, an end and five via points, matching the limit in the
			// message.
			if (points.size() >= 7) {
				Toast.makeText(this, "最多只能定义5个途经点.", Toast.LENGTH_SHORT).show();
				break;
			}
			// An index of -1 always takes the insert branch in openMapPicker.
			openMapPicker(1, -1);
			break;
		case R.id.car_pool_fast_tvEnd_arrow:
			// Edits the last point only if it is an end; otherwise a new end is inserted.
			openMapPicker(2, points.size() - 1);
			break;
		case R.id.car_pool_fast_tvEnd:
			openMapPicker(2, points.size() - 1);
			break;
		case R.id.car_pool_fast_tvStart_arrow:
		case R.id.car_pool_fast_tvStart:
			// Edits point 0 only if it is a start; otherwise a new start is inserted.
			openMapPicker(0, 0);
			break;
		// Id 1 is the title-bar button built in createHeaderRightView. It opens the saved-route chooser.
		case 1:
			// More than one, because entry 0 is the new-route placeholder.
			if (routeNames != null && routeNames.length > 1) {
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle("请选择线路：")
						.setSingleChoiceItems(routeNames, routeIndex, new FastModelDialogListener(this)).create()
						.show();
			} else {
				Toast.makeText(this, "还没有常用线路.", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Records the edit or insert target, then opens the map; markType tells the map which kind of
	 * point is being placed.
	 */
	final void openMapPicker(int atType, int pointIndex) {
		Intent intent = new Intent();
		intent.setClass(this, SesameMapRouteActivity.class);
		intent.putExtra("markType", atType);
		/* edit the existing point when it has the requested type, else insert a new one */
		if (pointIndex >= 0 && points.size() > pointIndex && points.get(pointIndex).index == atType) {
			insertIndex = -1;
			editIndex = pointIndex;
			intent.putExtra("curPoint", (Serializable) points.get(pointIndex));
		} else {
			editIndex = -1;
			insertIndex = RoutePoint.computeOffset(atType, points.size());
			// The offset from RoutePoint.computeOffset moves one place later when the list is not
			// empty and the point is not a start.
			if (points.size() > 0 && atType != 0) {
				insertIndex++;
			}
		}
		// The picked point comes back to onActivityResult under this request code.
		startActivityForResult(intent, 888);
	}

	@Override
	public final View createHeaderRightView() {
		// Base size 186×60 scaled by AppConfig factors; with scaleWidth 1.5 the width becomes 279.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (186.0F * AppConfig.scaleWidth),
				(int) (60.0F * AppConfig.scaleHeight));
		params.setMargins(0, 0, (int) (15.0F * AppConfig.scaleWidth), 0);

		Button button = new Button(this);
		// Id 1 sends this button's clicks to the saved-route case in onClick.
		button.setId(1);
		button.setBackgroundResource(R.drawable.btn_publish_fast);
		button.setLayoutParams(params);

		button.setOnClickListener(this);
		return button;
	}

	@Override
	public final void onBackButtonClick() {
		// Leaving needs confirmation; FastExitListener acts on the positive button.
		new AlertDialog.Builder(this).setMessage("系统不会保存已填写的信息，确定关闭？").setPositiveButton("确定", new FastExitListener(this))
				.setNegativeButton("取消", null).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackButtonClick();
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

}
