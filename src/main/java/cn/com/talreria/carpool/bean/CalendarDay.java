/*
 * Pairs a Calendar with its date, formatted by the given SimpleDateFormat, and a weekday label
 * chosen from its DAY_OF_WEEK field; toString returns the date text, so list widgets show it.
 */
package cn.com.talreria.carpool.bean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class CalendarDay {

	public CalendarDay(Calendar calendar, SimpleDateFormat format) {
		String s;
		this.calendar = calendar;
		dateText = format.format(calendar.getTime());
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Each of the seven weekday constants maps to its own fixed label, and any other value
		// falls back to its number as text.
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			s = "\u5468\u65E5";
			break;
		case Calendar.MONDAY:
			s = "\u5468\u4E00";
			break;
		case Calendar.TUESDAY:
			s = "\u5468\u4E8C";
			break;
		case Calendar.WEDNESDAY:
			s = "\u5468\u4E09";
			break;
		case Calendar.THURSDAY:
			s = "\u5468\u56DB";
			break;
		case Calendar.FRIDAY:
			s = "\u5468\u4E94";
			break;
		case Calendar.SATURDAY:
			s = "\u5468\u516D";
			break;
		default:
			s = String.valueOf(dayOfWeek);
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
