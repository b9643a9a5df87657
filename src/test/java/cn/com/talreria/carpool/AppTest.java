/*
 * Hooks that bracket every test in subclasses. startServer brings up CarpoolServer and points the
 * app at it through system properties. resetApp stops the server and wipes the files, database and
 * static state. Among the static helpers, idleUntil polls the main looper while background tasks
 * run. logIn fills and submits a real login screen and tears it down once it has finished. The
 * text and bitmap helpers read what views show.
 */
package cn.com.talreria.carpool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cn.com.talreria.carpool.activity.SesameApp;
import cn.com.talreria.carpool.welcome.LoginActivity;
import server.CarpoolServer;

/**
 * Base of the tests through the app: a fresh stand-in server per test on 127.0.0.1 with the app
 * pointed at it, AsyncTasks run side by side as on the platform the app was written for, and the
 * app's files and static session state cleared after each test, as for a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected CarpoolServer server;

	@Before
	public void startServer() {
		server = CarpoolServer.start(0);
		// The app takes its endpoints from these properties: the API under /api/mobile, web pages
		// at the server root.
		System.setProperty("carpool.api", server.baseUrl() + "/api/mobile");
		System.setProperty("carpool.web", server.baseUrl());
		// AsyncTasks run on the thread pool, so they can overlap, and tests must wait for their
		// results with idleUntil.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@After
	public void resetApp() {
		server.stop();
		// The database is closed before its directory is cleared, so the next test starts from a
		// fresh one.
		try {
			DbManager.getDatabase().close();
		} catch (Exception e) {
			// no database was opened
		}
		FileUtils.clearDirectory(AppPath.ROOT.toString());
		// Static fields outlive a test in the same JVM, so every one a test may change is reset to
		// its fresh-install value.
		AppConfig.sessionState = 0;
		AppConfig.firstUse = true;
		Session.setToken(null);
		Session.setUserId("-1");
		SesameApp.pendingCallback = null;
		SesameApp.sessionPending = false;
		SesameApp.apkUpdateDisabled = false;
	}

	/** Runs the main looper until the condition holds, letting background tasks finish. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 20 ms, about four seconds. It returns quietly on timeout, and the
		// caller's assert reports the failure.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle runs what was posted after the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message text of an alert dialog. */
	protected static String messageOf(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** The width of the bitmap an image view shows: 180 for a loaded avatar, 48 for the icon. */
	protected static int bitmapWidth(ImageView view) {
		// Only a BitmapDrawable is handled; any other drawable throws ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	/** The text of a text view below the given view. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of a text view of the screen. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Logs in through the login screen, as a user does. */
	protected static LoginActivity logIn(String user, String password) throws InterruptedException {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		((EditText) login.findViewById(R.id.MyUser)).setText(user);
		((EditText) login.findViewById(R.id.MyPWD)).setText(password);
		login.btnLoginClick(null);
		idleUntil(() -> login.isFinishing());
		// A refused login leaves the screen alive for the caller to inspect. Only a finished
		// screen is taken through pause, stop and destroy.
		if (login.isFinishing()) {
			screen.pause().stop().destroy(); // as the platform does with a finished screen
		}
		return login;
	}
}
