/* Stand-in for the Umeng analytics SDK: the app only reports screen resumes and pauses, which
 * this stand-in ignores. Not the real SDK. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
