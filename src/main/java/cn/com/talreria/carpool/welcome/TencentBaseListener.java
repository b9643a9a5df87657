package cn.com.talreria.carpool.welcome;

import org.json.JSONObject;

/**
 * Logs each outcome through LoginActivity. Only onJsonComplete may be overridden; the three
 * callbacks are final.
 */
class TencentBaseListener implements com.tencent.tauth.c {

  final LoginActivity activity;

  private TencentBaseListener(LoginActivity ac) {
    activity = ac;
  }

  TencentBaseListener(LoginActivity ac, byte unused) {
    this(ac);
  }

  @Override
  public final void b(JSONObject jsonobject) {
    activity.postUiUpdate("onComplete:", jsonobject.toString());
    onJsonComplete(jsonobject);
  }
  
  protected void onJsonComplete(JSONObject response) {
  }

  @Override
  public final void a(com.tencent.tauth.e tencentui) {
    activity.postUiUpdate("onError:", "code:" + tencentui.a 
        + ", msg:" + tencentui.b + ", detail:" + tencentui.c);
  }

  @Override
  public final void a() {
    activity.postUiUpdate("onCancel", "");
  }
  
}
