/*
 * Request sender for the account login request built by LoginActivity. On a successful non-null
 * reply it saves the result and sets the session state to 1 in memory and in saved config. It then
 * broadcasts the start-interval-service intent, finishes the activity and runs any callback
 * SesameApp queued to wait for login.
 */
package cn.com.talreria.carpool.welcome;

import android.content.Intent;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.RequestSender;
import cn.com.talreria.carpool.activity.SesameApp;

final class LoginSuccessCallback implements RequestSender {

  final LoginActivity activity;

  LoginSuccessCallback(LoginActivity ac) {
    activity = ac;
  }
  
  @Override
  public ApiResponse send(Object... args) {
    return activity.buildLoginRequest();
  }

  @Override
  public boolean handleResult(boolean requestFlag, Object replyData) {
    // A failed request or a null reply skips every step below, so the session state is left
    // unchanged.
    if(requestFlag && replyData != null) {
      activity.saveLoginResult((String)replyData);
      /**
       * 登陆成功 标识
       */
      AppConfig.sessionState = 1;
      // Saved as text, so sessionState 1 is stored as "1".
      AppConfig.saveSysConfig("appSession", AppConfig.sessionState + "");
      activity.sendBroadcast(new Intent("BROADCAST_START_INTERVAL_SERVICE")); 
      activity.finish();
      /**
       * 如果有排队一个需要登陆后执行的任务，执行
       */
      if(SesameApp.pendingCallback != null) {
        SesameApp.pendingCallback.handleObject(null);
        // Cleared after it runs, so a later login does not run the same task again.
        SesameApp.pendingCallback = null;
      }
    }
    return false;
  }
  
}
