/*
 * Receiver owned by MainActivity that handles two actions. The show-result action sets currentTab
 * from the "searchModel" extra, defaulting to 1, and shows the serialized match list and trip. The
 * start-interval action binds IntervalService with auto-create and then triggers
 * UpdateService.syncNotes.
 */
package cn.com.talreria.carpool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.services.IntervalService;
import cn.com.talreria.carpool.services.UpdateService;

import java.util.ArrayList;

final class MainBroadcastReceiver extends BroadcastReceiver
{
    final MainActivity mainActivity;

    MainBroadcastReceiver(MainActivity mainactivity)
    {
        super();
        mainActivity = mainactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if("BROADCAST_SHOW_CARPOOL_RESULT".equals(intent.getAction()))
        {
            mainActivity.currentTab = intent.getIntExtra("searchModel", 1);
            mainActivity.showMatchResults((ArrayList)intent.getSerializableExtra("carPoolList"), (CarPoolTrip)intent.getSerializableExtra("carPool"));
        }
        if("BROADCAST_START_INTERVAL_SERVICE".equals(intent.getAction())){
        	// The null check makes binding happen at most once: later broadcasts find
        	// serviceConnection set and do nothing, including no further syncNotes call.
        	if (mainActivity.serviceConnection == null) {
				mainActivity.serviceConnection = new IntervalServiceConnection(
						MainBroadcastReceiver.this);
				Intent serviceIntent = new Intent(mainActivity,
						IntervalService.class);
				mainActivity.bindService(serviceIntent,
						mainActivity.serviceConnection, Context.BIND_AUTO_CREATE);
				UpdateService.syncNotes();
			}
        }
    }
}
