/*
 * Connection used when MainBroadcastReceiver binds IntervalService; once connected it stores the
 * bound service on MainActivity.intervalService, and disconnection changes nothing.
 */
package cn.com.talreria.carpool.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.com.talreria.carpool.services.IntervalBinder;

final class IntervalServiceConnection implements ServiceConnection {

	final MainBroadcastReceiver receiver;
	
	IntervalServiceConnection(MainBroadcastReceiver receiver){
		this.receiver = receiver;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be an IntervalBinder, or this cast throws ClassCastException.
		IntervalBinder binder = (IntervalBinder) service;
		receiver.mainActivity.intervalService = binder.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
