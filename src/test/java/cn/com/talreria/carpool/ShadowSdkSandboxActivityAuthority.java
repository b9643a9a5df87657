/*
 * A Robolectric shadow that makes the platform's SDK-sandbox intent check answer no, so the tab
 * host can start its embedded pages under test.
 */
package cn.com.talreria.carpool;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side of Robolectric on SDK 35: LocalActivityManager (the tab pages) starts activities
 * through ActivityThread, which asks whether the intent is an SDK-sandbox activity; answering
 * needs a system context that Robolectric does not serve. No activity here is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored, so every intent, the tab pages' included, is treated as an
		// ordinary activity start.
		return false;
	}
}
