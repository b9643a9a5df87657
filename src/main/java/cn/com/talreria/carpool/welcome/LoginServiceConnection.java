/*
 * Gives LoginActivity a direct reference to the interval service once binding completes, by
 * unwrapping the binder the service returns.
 */
package cn.com.talreria.carpool.welcome;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.com.talreria.carpool.services.IntervalBinder;

final class LoginServiceConnection implements ServiceConnection {

  final LoginActivity activity;

  LoginServiceConnection(LoginActivity ac) {
    activity = ac;
  }
  
  @Override
  public void onServiceDisconnected(ComponentName name) {
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder rawBinder) {
    // The cast requires the service to return an IntervalBinder; any other binder throws
    // ClassCastException.
    IntervalBinder binder = (IntervalBinder) rawBinder;
    activity.intervalService = binder.getService();
  }

}
