/* Stand-in for the QQ sign-in SDK's UI listener, under the short name the app implements:
 * b = completed with the JSON reply, a(e) = error, a() = cancelled. Not the real SDK. */
package com.tencent.tauth;

import org.json.JSONObject;

public interface c {

	void b(JSONObject response);

	void a(e error);

	void a();
}
