/*
 * Checks that WelcomeActivity opens IntroduceActivity only on first use. It also checks that
 * horizontal flings on IntroduceActivity move between pages, judged by which page dot shows which
 * drawable. Touches are sent to the activity's onTouchEvent directly.
 */
package cn.com.talreria.carpool.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
		// Takes started intents off the application's queue until one names IntroduceActivity or
		// the queue is empty; intents after a match stay queued.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (IntroduceActivity.class.getName().equals(i.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	private static void fling(IntroduceActivity intro, float fromX, float toX) {
		// Three events 20 ms apart along y = 200; a fall in x moves to the next page, a rise moves
		// back.
		long t = SystemClock.uptimeMillis();
		intro.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		intro.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		intro.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	/** The drawable resource a page dot shows. */
	private static int dot(LinearLayout dots, int i) {
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	private static boolean startOpensIntro() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		return introOpened();
	}

	@Test
	public void introOpensOnFirstUseOnlyAndPagesSwitchByFling() throws Exception {
		assertTrue(startOpensIntro());
		// Setting firstUse to true and then loading the stored config shows the stored value wins:
		// after the first start, it is false.
		AppConfig.firstUse = true;
		AppConfig.loadSysConfig();
		assertFalse(AppConfig.firstUse);
		assertFalse(startOpensIntro());

		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		LinearLayout dots = (LinearLayout) intro.findViewById(R.id.introduce_llytSwitcher);
		fling(intro, 300, 20);
		assertEquals(R.drawable.switcher_invisible, dot(dots, 0));
		assertEquals(R.drawable.switcher_visible, dot(dots, 1));
		fling(intro, 300, 20); // the last page goes no further
		assertEquals(R.drawable.switcher_visible, dot(dots, 1));
		fling(intro, 20, 300);
		assertEquals(R.drawable.switcher_visible, dot(dots, 0));
		assertEquals(R.drawable.switcher_invisible, dot(dots, 1));
	}
}
