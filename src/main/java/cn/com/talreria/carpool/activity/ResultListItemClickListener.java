package cn.com.talreria.carpool.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.com.talreria.carpool.bean.CarPoolTrip;

final class ResultListItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final CarPoolResultListActivity activity;

    ResultListItemClickListener(CarPoolResultListActivity carpoolresultlistactivity)
    {
        super();
        activity = carpoolresultlistactivity;
    }

    /**
     * The position indexes results directly, so the list must show results with no header
     * rows.
     */
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        CarPoolResultListActivity.openDetail(activity, (CarPoolTrip)activity.results.get(position));
    }
}
