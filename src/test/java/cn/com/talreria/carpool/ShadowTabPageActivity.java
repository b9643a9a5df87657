package cn.com.talreria.carpool;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host side of Robolectric: its ShadowActivity answers getParent() from a field of its own that
 * only setParent fills, so a tab page started by LocalActivityManager would not see the tab host
 * the platform gave it. This answers with the parent the platform set.
 */
@Implements(Activity.class)
public class ShadowTabPageActivity extends ShadowActivity {

	@RealObject
	private Activity page;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : ReflectionHelpers.getField(page, "mParent");
	}
}
