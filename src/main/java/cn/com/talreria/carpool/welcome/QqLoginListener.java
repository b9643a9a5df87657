package cn.com.talreria.carpool.welcome;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

final class QqLoginListener extends TencentBaseListener {

  QqLoginListener(LoginActivity ac) {
    super(ac, (byte) 0);
  }

  @Override
  protected void onJsonComplete(JSONObject response) {
    try {
      activity.accessToken = response.getString("access_token");
      activity.expiresIn = response.getString("expires_in");
      activity.openId = response.getString("openid");
      activity.postUiUpdate("doComplete:", activity.accessToken 
          + "@" + activity.expiresIn + "@" + activity.openId);
      // The token and openid are passed to tencent before doLogin.
      activity.tencent.a(activity.accessToken, activity.expiresIn);
      activity.tencent.a(activity.openId);
      activity.doLogin();
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e("qqlogin", "login response parse failed");
    }
  }
  
}
