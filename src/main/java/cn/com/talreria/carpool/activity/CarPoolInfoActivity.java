/*
 * Form tab inside CarPoolActivity that edits the leave time, ranges, seats, price, car text and
 * saved-route name of the parent's shared `carPool`. Values flow into the form in onResume only
 * while the parent has `hasRouteExtra` set, and that flag is then cleared. saveForm writes them
 * back on every pause and before publishing. Publishing checks the route points, the leave time
 * and the saved-route name in order, then sends `carPool` through RequestTask. Outside
 * CarPoolActivity `parentActivity` stays null, and loading, saving, publishing and cancelling all
 * do nothing.
 */
package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import cn.com.talreria.carpool.CarPoolXml;
import cn.com.talreria.carpool.ParseUtils;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.RideUtils;
import cn.com.talreria.carpool.StringUtils;
import cn.com.talreria.carpool.sesameview.DateTimePicker;
import cn.com.talreria.carpool.sesameview.NumericView;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class CarPoolInfoActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
	private Button startDateButton;
	Button startTimeButton;
	private NumericView timeRangeView, addrRangeView, passengerView, priceView;
	private TableRow priceRow, carRow;
	TableRow routeNameRow;
	private CheckBox saveCheck;
	private Button publishButton, cancelButton;
	private EditText carEdit, routeNameEdit;

	private DateTimePicker datePicker;
	/**
	 * Leave time edited through the picker (InfoDateListener) and written to carPool by saveForm.
	 */
	Date startDate = new Date();
	/**
	 * Set only when the host activity is a CarPoolActivity; every use below checks for null.
	 */
	CarPoolActivity parentActivity;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.carpool_info);

		startDateButton = (Button) findViewById(R.id.carpool_info_btnStartDate);
		startTimeButton = (Button) findViewById(R.id.carpool_info_btnStartTime);
		timeRangeView = (NumericView) findViewById(R.id.carpool_info_nvTimeRange);
		addrRangeView = (NumericView) findViewById(R.id.carpool_info_nvAddrRange);
		passengerView = (NumericView) findViewById(R.id.carpool_info_nvPassager);
		priceRow = (TableRow) findViewById(R.id.carpool_info_trPrice);
		priceView = (NumericView) findViewById(R.id.carpool_info_nvPrice);
		saveCheck = (CheckBox) findViewById(R.id.carpool_info_ckbSave);
		publishButton = (Button) findViewById(R.id.carpool_info_btnPublic);
		cancelButton = (Button) findViewById(R.id.carpool_info_btnCancle);
		carRow = (TableRow) findViewById(R.id.carpool_info_trWhatCar);
		carEdit = (EditText) findViewById(R.id.carpool_info_etCar);
		// Both edit fields hide the keyboard when they lose focus.
		carEdit.setOnFocusChangeListener(this);
		routeNameRow = (TableRow) findViewById(R.id.carpool_info_trRouteName);
		routeNameEdit = (EditText) findViewById(R.id.carpool_info_etRouteName);
		routeNameEdit.setOnFocusChangeListener(this);

		saveCheck.setOnCheckedChangeListener(new InfoCheckedChangeListener(this));
		startDateButton.setOnClickListener(this);
		startTimeButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		timeRangeView.setRange(60, 5, 5);
		addrRangeView.setRange(3000, 100, 100);
		passengerView.setRange(5, 0, 1);
		priceView.setRange(1000, 0, 5);

		if (getParent() instanceof CarPoolActivity) {
			parentActivity = (CarPoolActivity) getParent();
			if (!parentActivity.hasCar) {
				// Passengers do not see price or car, but saveForm still copies those widgets'
				// values into carPool.
				priceRow.setVisibility(View.GONE);
				carRow.setVisibility(View.GONE);
			}
		}
		datePicker = new DateTimePicker(new InfoDateListener(this));
	}

	/**
	 * Copies every form value into the parent's carPool, so edits survive switching tabs and are
	 * current before publishing.
	 */
	private void saveForm() {
		parentActivity.carPool.setLeaveTime(startDate);
		parentActivity.carPool.setTimeRange(timeRangeView.getValue());
		parentActivity.carPool.setAddrRange(addrRangeView.getValue());
		parentActivity.carPool.setCarries(passengerView.getValue());
		parentActivity.carPool.setPrice(priceView.getValue());
		parentActivity.carPool.setSelected(saveCheck.isChecked());
		parentActivity.carPool.setWhatCar(carEdit.getText().toString());
		parentActivity.carPool.setName(routeNameEdit.getText().toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Loads once per flag, so coming back to this tab does not overwrite edits with older
		// carPool values.
		if (parentActivity != null && parentActivity.hasRouteExtra) {
			startDate = parentActivity.carPool.getLeaveTime();
			// A trip without a leave time starts at the current time.
			startDate = startDate != null ? startDate : new Date();
			startTimeButton.setText(ParseUtils.formatDate(startDate));
			timeRangeView.setValue(parentActivity.carPool.getTimeRange());
			addrRangeView.setValue(parentActivity.carPool.getAddrRange());
			passengerView.setValue(parentActivity.carPool.getCarries());
			priceView.setValue(parentActivity.carPool.getPrice());
			saveCheck.setChecked(parentActivity.carPool.isSelected());
			carEdit.setText(parentActivity.carPool.getWhatCar());
			routeNameEdit.setText(RideUtils.getRouteLabel(parentActivity.carPool));
			parentActivity.hasRouteExtra = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (parentActivity != null) {
			saveForm();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.carpool_info_btnPublic:
			if (parentActivity != null) {
				saveForm();
				parentActivity.carPool.setLeaveTime(startDate);
				parentActivity.carPool.setName(routeNameEdit.getText().toString());
				boolean valid = true;
				// Checks run in order; only the first failure shows a toast.
				if (parentActivity.carPool.getRoute() == null ||
						parentActivity.carPool.getRoute().getPoints() == null ||
						parentActivity.carPool.getRoute().getPoints().size() < 2) {
					Toast.makeText(this, "请确定地图上已标出路线的起点终点.", Toast.LENGTH_LONG).show();
					// A missing start or end switches the parent to its first tab.
					parentActivity.selectTab(0);
					valid = false;
				} else if (parentActivity.carPool.getLeaveTime().before(new Date())) {
					Toast.makeText(this, "出发时间不可早于当前时间.", Toast.LENGTH_LONG).show();
					valid = false;
				} else if (parentActivity.carPool.isSelected() && StringUtils.isEmpty(parentActivity.carPool.getName())) {
					Toast.makeText(this, "常用路线名称不能为空.", Toast.LENGTH_LONG).show();
					valid = false;
				}
				if (valid) {
					/* publish */
					CarPoolXml parser = new CarPoolXml();
					new RequestTask(this, "发布拼车信息", new InfoPublishCallback(this, parser)).execute(parentActivity.carPool);
				}
			}
			break;
		case R.id.carpool_info_btnStartDate:
			// The date and time buttons open the same picker, seeded with startDate.
			datePicker.show(startDate, this);
			break;
		case R.id.carpool_info_btnStartTime:
			datePicker.show(startDate, this);
			break;
		case R.id.carpool_info_btnCancle:
			if (parentActivity != null) {
				// The parent decides whether and how to close after confirmation.
				parentActivity.confirmExit();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		// Back and search are not handled here: CarPoolActivity then asks confirmExit for back.
		case KeyEvent.KEYCODE_SEARCH:
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		if (!focus) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses routeNameEdit's window token for both edits, since they share this window;
			// losing focus in either one hides the keyboard.
			imm.hideSoftInputFromWindow(routeNameEdit.getWindowToken(), 0);
		}
	}
}
