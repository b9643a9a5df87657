/*
 * Lets RegisterActivity drive one request: send asks it to build the code request, and
 * handleResult passes a successful non-null reply, cast to String, to handleCodeResponse.
 */
package cn.com.talreria.carpool.welcome;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.RequestSender;

final class RegisterCallback implements RequestSender {

  final RegisterActivity activity;

  RegisterCallback(RegisterActivity ac) {
    activity = ac;
  }

  @Override
  public ApiResponse send(Object... args) {
    return activity.buildCodeRequest();
  }

  @Override
  public boolean handleResult(boolean requestFlag, Object replyData) {
    if(requestFlag && replyData != null) {
      activity.handleCodeResponse((String)replyData);
    }
    // Returns false on every path.
    return false;
  }
  
}
