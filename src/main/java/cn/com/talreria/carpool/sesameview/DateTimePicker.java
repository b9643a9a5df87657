/*
 * Shows a dialog with a date picker above a 24-hour time picker. When the positive button is
 * pressed, it builds a Date from both pickers and passes it to the DateCallback. show creates new
 * pickers each time and keeps them in fields for onClick, so onClick always reads the pickers of
 * the most recent show.
 */
package cn.com.talreria.carpool.sesameview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import cn.com.talreria.carpool.DateCallback;

/**
 * 日期时间选择对话框: 确定时把选中的时间交给回调
 */
public final class DateTimePicker implements DialogInterface.OnClickListener {

	private final DateCallback callback;

	private DatePicker datePicker;

	private TimePicker timePicker;

	public DateTimePicker(DateCallback callback) {
		this.callback = callback;
	}

	/**
	 * @param initial 初始时间, null时为当前时间
	 */
	public void show(Date initial, Context context) {
		Calendar calendar = Calendar.getInstance();
		if (initial != null) {
			calendar.setTime(initial);
		}
		datePicker = new DatePicker(context);
		// Calendar.MONTH is zero-based, the same base DatePicker uses, so it is passed without
		// adjustment.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The negative button has no listener, so cancelling never reaches the callback.
		new AlertDialog.Builder(context).setTitle("出发时间").setView(layout)
				.setPositiveButton("确定", this).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Calendar calendar = Calendar.getInstance();
		// Seconds are set to 0 here and milliseconds below, so picking 08:30 gives exactly
		// 08:30:00.000.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		calendar.set(Calendar.MILLISECOND, 0);
		callback.handleDate(calendar.getTime());
	}
}
