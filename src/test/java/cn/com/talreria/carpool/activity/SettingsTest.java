/*
 * Checks three screens reached from settings: the settings tab of the main screen and the screens
 * its buttons start, the help article, and the feedback form. The help test loads the article
 * once, stops the server, and then expects a second open to show the same text. The feedback test
 * first sends empty text and expects a refusal. It then sends real text and reads the server's
 * stored feedback through Peek to see what arrived.
 */
package cn.com.talreria.carpool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.talreria.carpool.AppStart;
import cn.com.talreria.carpool.AppTest;
import cn.com.talreria.carpool.R;
import server.Peek;

public class SettingsTest extends AppTest {

	@Test
	public void settingsTabShowsUserAndOpensItsScreens() throws Exception {
		logIn("13800000001", "12345678");
		MainActivity main = AppStart.start();
		// The settings page is hosted by the main screen's local activity manager, so the cast
		// fails if tab 3 holds any other activity.
		main.showTab(3);
		SetUserInfoActivity settings = (SetUserInfoActivity) main.getLocalActivityManager().getCurrentActivity();
		ImageView avatar = (ImageView) settings.findViewById(R.id.imgvUser);
		// The avatar is loaded after setup, so asserting its width straight away would race the
		// load; the condition is polled first.
		idleUntil(() -> bitmapWidth(avatar) == 180);
		assertEquals(View.VISIBLE, avatar.getVisibility());
		assertEquals(180, bitmapWidth(avatar));
		assertEquals("13800000001", ((TextView) settings.findViewById(R.id.MyName)).getText().toString());

		// The click handlers are called directly with a null view, so they must not read their
		// argument.
		settings.btnUpdatePwdClick(null);
		// getNextStartedActivity removes the intent it returns, so each assertion sees only the
		// activity started by the click just before it.
		assertEquals(UpdateInfo.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.btnFeedbackClick(null);
		assertEquals(FeedBackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.btnHelpClick(null);
		// Help and about are checked only by their "type" extra; the component they start is not
		// compared.
		assertEquals("help", shadowOf(settings).getNextStartedActivity().getStringExtra("type"));
		settings.btnAboutClick(null);
		assertEquals("about", shadowOf(settings).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void helpArticleIsLoadedAndKeptForTheNextOpen() throws Exception {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("type", "help")).setup().get();
		TextView content = (TextView) help.findViewById(R.id.view1);
		idleUntil(() -> content.getText().length() > 0);
		String article = content.getText().toString();
		assertTrue(article.startsWith("拼车使用帮助"));

		// With the server stopped, the second open can only show the article if the first load
		// kept it.
		server.stop();
		HelpActivity again = Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("type", "help")).setup().get();
		// There is no wait here: the stored text must already be in place when setup returns.
		assertEquals(article, ((TextView) again.findViewById(R.id.view1)).getText().toString());
	}

	@Test
	public void feedbackIsSentAndEmptyTextRefused() throws Exception {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		View send = feedback.findViewById(123);
		send.performClick();
		// An empty field is refused with a dialog before anything is sent.
		assertEquals("请输入内容！", messageOf(ShadowAlertDialog.getLatestAlertDialog()));

		((EditText) feedback.findViewById(R.id.feedinfo)).setText("地图<很好用>");
		send.performClick();
		assertEquals("您的意见提交成功，谢谢您的支持！", messageOf(ShadowAlertDialog.getLatestAlertDialog()));
		// Element 1 is the content; the angle brackets check that the text reaches the server
		// unchanged.
		assertEquals("地图<很好用>", Peek.feedback(server).get(0)[1]);
		assertTrue(feedback.isFinishing());
	}
}
