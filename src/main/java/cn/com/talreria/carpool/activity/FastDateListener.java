/*
 * Date callback for the quick car pool screen: it stores the chosen time as leaveTime and shows it
 * formatted. A null date falls back to the activity calendar's current time.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ParseUtils;

import java.util.Date;

final class FastDateListener
    implements cn.com.talreria.carpool.DateCallback
{

    final CarPoolFastActivity activity;

    FastDateListener(CarPoolFastActivity carpoolfastactivity)
    {
        super();
        activity = carpoolfastactivity;
    }

    public final void handleDate(Date date)
    {
        if(date == null)
            date = activity.calendar.getTime();
        activity.leaveTime = date;
        activity.leaveTimeText.setText(ParseUtils.formatDate(activity.leaveTime));
    }
}
