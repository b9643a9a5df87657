/*
 * Date callback for the info screen: it stores the date as startDate and shows it formatted on
 * startTimeButton. A null date becomes the current time.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ParseUtils;

import java.util.Date;

final class InfoDateListener
    implements cn.com.talreria.carpool.DateCallback
{

    final CarPoolInfoActivity activity;

    InfoDateListener(CarPoolInfoActivity carpoolinfoactivity)
    {
        super();
        activity = carpoolinfoactivity;
    }

    public final void handleDate(Date date)
    {
        if(date == null)
            date = new Date();
        activity.startDate = date;
        activity.startTimeButton.setText(ParseUtils.formatDate(activity.startDate));
    }
}
