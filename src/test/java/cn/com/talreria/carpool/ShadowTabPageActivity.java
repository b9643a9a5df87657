/*
 * A Robolectric shadow that extends the stock Activity shadow and overrides only getParent,
 * keeping all its other behaviour.
 */
package cn.com.talreria.carpool;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host side of Robolectric: its Activity shadow answers getParent() from its own field, which
 * LocalActivityManager never sets, so a tab page could not find the activity that embeds it.
 * This answers with the parent the platform gave the page.
 */
@Implements(Activity.class)
public class ShadowTabPageActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// The stock shadow's answer wins when it is set. Otherwise the real Activity's mParent
		// field is read by reflection, and that can still be null for a top-level activity.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
