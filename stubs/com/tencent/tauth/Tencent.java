/* Stand-in for the QQ sign-in SDK's entry class. The sign-in service is not rebuilt: login
 * completes at once for this device, handing the listener the JSON that the real service
 * returns (access_token, expires_in, openid). The open id is derived from the app id and the
 * package, so the same device signs in as the same QQ user. Not the real SDK. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final String appId;

	private final String packageName;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.packageName = context.getPackageName();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		try {
			JSONObject response = new JSONObject();
			response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			response.put("expires_in", "7776000");
			response.put("openid", UUID.nameUUIDFromBytes((appId + "/" + packageName).getBytes()).toString().replace("-", "").toUpperCase());
			listener.onComplete(response);
		} catch (JSONException ex) {
			listener.onError(new UiError(-1, ex.getMessage(), scope));
		}
		return 0;
	}

	/**
	 * Does nothing in this stub, whereas the SDK's version passes the sign-in activity's result on
	 * to the login listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Sets the session's token; the stand-in keeps no session. */
	public void setAccessToken(String accessToken, String expiresIn) {
	}

	/** Sets the session's open id; the stand-in keeps no session. */
	public void setOpenId(String openId) {
	}
}
