/*
 * Edit button of a history row: it asks mainActivity to open the car-pool screen with the row's
 * trip, passing whether its pool type equals "master" and true as the last argument.
 */
package cn.com.talreria.carpool.activity;

import android.view.View;
import android.widget.Toast;

import cn.com.talreria.carpool.bean.CarPoolTrip;

final class HistoryEditClickListener implements android.view.View.OnClickListener
{
	final HistoryAdapter adapter;
	private final CarPoolTrip carPool;
	HistoryEditClickListener(HistoryAdapter adapter, CarPoolTrip carpooltrip)
    {
		 this.adapter = adapter;
        carPool = carpooltrip;
    }

    @Override
    public final void onClick(View view)
    {
        // Without a mainActivity reference the edit cannot be routed, so an error toast is shown
        // instead.
        if(adapter.historyActivity.mainActivity != null)
        {
        	adapter.historyActivity.mainActivity.openCarPoolActivity(carPool.getPoolType().equals("master"), carPool, true);
        } else
        {
            Toast.makeText(adapter.historyActivity, "编辑历史记录出错.", Toast.LENGTH_LONG).show();
        }
    }
}
