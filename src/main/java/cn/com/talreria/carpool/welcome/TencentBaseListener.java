/*
 * Base listener for Tencent UI callbacks. Each of the three outcomes is reported through
 * LoginActivity.postUiUpdate, and a completion is then also passed to onJsonComplete.
 */
package cn.com.talreria.carpool.welcome;

import org.json.JSONObject;

class TencentBaseListener implements com.tencent.tauth.IUiListener {

  final LoginActivity activity;

  TencentBaseListener(LoginActivity ac) {
    activity = ac;
  }

  @Override
  public final void onComplete(JSONObject response) {
    activity.postUiUpdate("onComplete:", response.toString());
    onJsonComplete(response);
  }
  
  /**
   * Empty by default, so a plain instance only reports the reply.
   */
  protected void onJsonComplete(JSONObject response) {
  }

  @Override
  public final void onError(com.tencent.tauth.UiError error) {
    activity.postUiUpdate("onError:", "code:" + error.errorCode 
        + ", msg:" + error.errorMessage + ", detail:" + error.errorDetail);
  }

  @Override
  public final void onCancel() {
    activity.postUiUpdate("onCancel", "");
  }
  
}
