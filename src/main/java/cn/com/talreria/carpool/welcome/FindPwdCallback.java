/*
 * Lets FindPwdActivity drive one request: send asks it to build the mobile password request, and
 * handleResult passes a successful non-null reply, cast to String, to parseUserId.
 */
package cn.com.talreria.carpool.welcome;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.RequestSender;

final class FindPwdCallback implements RequestSender {

  final FindPwdActivity activity;

  FindPwdCallback(FindPwdActivity ac) {
    activity = ac;
  }

  @Override
  public ApiResponse send(Object... args) {
    return activity.requestMobilePassword();
  }

  @Override
  public boolean handleResult(boolean requestFlag, Object replyData) {
    if (requestFlag && replyData != null) {
      activity.parseUserId((String)replyData);
    }
    // Returns false on every path, whether or not the reply was used.
    return false;
  }
  
}
