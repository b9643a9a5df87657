package cn.com.talreria.carpool.bean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class CalendarDay {

	public CalendarDay(Calendar calendar, SimpleDateFormat format) {
		String s;
		this.calendar = calendar;
		dateText = format.format(calendar.getTime());
		// Field 7 is Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
		int dayOfWeek = calendar.get(7);
		switch (dayOfWeek) {
		case 1:
			s = "\u5468\u65E5";
			break;
		case 2:
			s = "\u5468\u4E00";
			break;
		case 3:
			s = "\u5468\u4E8C";
			break;
		case 4:
			s = "\u5468\u4E09";
			break;
		case 5:
			s = "\u5468\u56DB";
			break;
		case 6:
			s = "\u5468\u4E94";
			break;
		case 7:
			s = "\u5468\u516D";
			break;
		// Any other value is shown as its plain number.
		default:
			s = (new StringBuilder()).append("").append(dayOfWeek).toString();
			break;
		}
		weekText = s;
	}

	@Override
	public String toString() {
		return dateText;
	}

	public String weekText;
	public String dateText;
	public java.util.Calendar calendar;
}
