package cn.com.talreria.carpool.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.AppTest;
import cn.com.talreria.carpool.R;

public class IntroduceTest extends AppTest {

	private static boolean introOpened() {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (IntroduceActivity.class.getName().equals(i.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	private static void fling(IntroduceActivity intro, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		intro.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		intro.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		intro.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	private static boolean startOpensIntro() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		return introOpened();
	}

	@Test
	public void introOpensOnFirstUseOnlyAndPagesSwitchByFling() throws Exception {
		assertTrue(startOpensIntro());
		AppConfig.firstUse = true;
		AppConfig.loadSysConfig();
		assertFalse(AppConfig.firstUse);
		assertFalse(startOpensIntro());

		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		LinearLayout dots = (LinearLayout) intro.findViewById(R.id.introduce_llytSwitcher);
		Drawable first = dots.getChildAt(0).getBackground();
		fling(intro, 300, 20);
		assertNotSame(first, dots.getChildAt(0).getBackground());
		fling(intro, 300, 20);
		Drawable last = dots.getChildAt(1).getBackground();
		fling(intro, 20, 300);
		assertNotSame(last, dots.getChildAt(1).getBackground());
	}
}
