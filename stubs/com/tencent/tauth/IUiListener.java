/* Stand-in for the QQ sign-in SDK's UI listener: onComplete with the JSON reply, onError,
 * onCancel. Not the real SDK. */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
