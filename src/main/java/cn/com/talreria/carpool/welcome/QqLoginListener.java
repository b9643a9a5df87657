/*
 * Handles a completed QQ authorization. It copies access_token, expires_in and openid from the
 * JSON reply into LoginActivity, reports them joined by "@", gives the token and open id to the
 * Tencent client, and then starts doLogin.
 */
package cn.com.talreria.carpool.welcome;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

final class QqLoginListener extends TencentBaseListener {

  QqLoginListener(LoginActivity ac) {
    super(ac);
  }

  @Override
  protected void onJsonComplete(JSONObject response) {
    try {
      activity.accessToken = response.getString("access_token");
      activity.expiresIn = response.getString("expires_in");
      activity.openId = response.getString("openid");
      activity.postUiUpdate("doComplete:", activity.accessToken 
          + "@" + activity.expiresIn + "@" + activity.openId);
      activity.tencent.setAccessToken(activity.accessToken, activity.expiresIn);
      activity.tencent.setOpenId(activity.openId);
      // Reached only when all three keys were read; a missing key throws JSONException first, so
      // login is skipped and only logged.
      activity.doLogin();
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e("qqlogin", "login response parse failed");
    }
  }
  
}
