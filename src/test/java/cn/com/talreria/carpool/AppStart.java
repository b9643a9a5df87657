/*
 * start() follows the launcher's intents to the main screen and hands it the interval service's
 * binder by hand. idle() then drains the main looper. printTexts and screenshot walk and draw the
 * resulting window for the show test, and other tests reuse start() to get a running main screen.
 */
package cn.com.talreria.carpool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.com.talreria.carpool.activity.MainActivity;
import cn.com.talreria.carpool.services.IntervalService;

/**
 * The start: runs the app in Robolectric from its manifest's launcher activity, as a phone
 * would, and shows what is on screen (view texts printed, the window as target/screen.png).
 * Run it with: mvn -q test -Dtest=AppStart -Dcarpool.api=... -Dcarpool.web=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** Starts the launcher activity and the activity it hands on to; returns the main screen. */
	public static MainActivity start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher class is taken from the manifest's launch intent, so nothing here names it.
		Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent next;
		do { // the launcher may open the intro over the main screen
			// Each pass consumes one started intent until the main screen's is found. MainActivity
			// must therefore be among the intents the launcher starts.
			next = shadowOf(welcome).getNextStartedActivity();
		} while (!MainActivity.class.getName().equals(next.getComponent().getClassName()));
		// Robolectric creates no service on bindService: hand the main screen's binding the real one
		Intent bind = new Intent(welcome, IntervalService.class);
		// Registered before the main screen is built below, so a bind it makes while starting
		// resolves to this binder.
		shadowOf(welcome.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.buildService(IntervalService.class).create().get().onBind(bind));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
		return main;
	}

	/** Runs what is queued on the main looper, waiting a little for background tasks. */
	public static void idle() throws InterruptedException {
		// Twenty rounds of 50 ms give background tasks about a second. The final idle delivers
		// whatever they posted last.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void printTexts(View view, String indent) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only text views with non-empty text print, indented two spaces deeper for each level.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap refuses a zero width or height, so the decor view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void show() throws Exception {
		MainActivity main = start();
		// Names the host activity and the tab activity currently shown inside it.
		System.out.println("== " + main.getClass().getSimpleName() + " / "
				+ main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		printTexts(main.getWindow().getDecorView(), "");
		File png = new File("target/screen.png");
		screenshot(main, png);
		System.out.println("== window drawn to " + png.getAbsolutePath());
	}
}
