/*
 * Covers version checking started from settings and what follows from it. A data update is
 * recorded in the SysConfig table. An APK offer leads to a download, a recorded version and an
 * install intent. At start, an APK already downloaded is offered for install. FileDownloader is
 * also checked on its own, resuming from a partial ".temp" file and failing for a file the server
 * lacks. sysConfig reads the database directly, without going through the app.
 */
package cn.com.talreria.carpool.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.talreria.carpool.AppPath;
import cn.com.talreria.carpool.AppStart;
import cn.com.talreria.carpool.AppTest;
import cn.com.talreria.carpool.DbManager;
import cn.com.talreria.carpool.FileDownloader;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.VersionLocalDao;
import cn.com.talreria.carpool.activity.SetUserInfoActivity;
import cn.com.talreria.carpool.bean.VersionInfo;

public class UpdateTest extends AppTest {

	private static String sysConfig(String key) {
		try (Cursor c = DbManager.getDatabase().rawQuery("select Value from SysConfig where Key=?", new String[] { key })) {
			// Returns null when the key has no row; try-with-resources closes the cursor either
			// way.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void versionCheckRunsDataUpdateThenOffersApkThatIsDownloadedRecordedAndInstalled() throws Exception {
		AppStart.start();
		SetUserInfoActivity settings = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
		settings.btnVisonClick(null);
		// The data update has finished by the time the click returns, since it is checked with no
		// wait.
		assertEquals("1.1", sysConfig("dataVersion"));
		Intent offer = shadowOf(settings).getNextStartedActivity();
		assertEquals("1.1", ((VersionInfo) offer.getSerializableExtra("apkUpdateItem")).getVersion());

		// Replays the offer intent into the update activity, which shows the offer dialog on
		// setup.
		Robolectric.buildActivity(ApkUpdateActivity.class, offer).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("程序版本：1.1", ((TextView) dialog.findViewById(R.id.update_newapk_tvtip3)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs asynchronously; the completion toast marks its end.
		idleUntil(() -> "拼车更新完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("拼车更新完成", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(AppPath.UPDATE + "SesameCity.apk").exists());
		assertEquals("1.1", VersionLocalDao.getLocalApkVersion());
		// The install intent is started from the application, so it is read from the application's
		// shadow, not the activity's.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getData().getPath().endsWith("Update/SesameCity.apk"));

		settings.btnVisonClick(null);
		// Once the APK version is recorded, a second check finds nothing newer.
		assertEquals("没有检测到新版本！", messageOf(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void downloadResumesFromAPartialFileAndFailsForAMissingOne() throws Exception {
		File whole = new File(AppPath.UPDATE + "whole.zip");
		// A full download first supplies the expected bytes to compare against.
		assertTrue(new FileDownloader().download(whole.getPath(), server.baseUrl() + "/files/SesameCity.zip"));
		byte[] expected = Files.readAllBytes(whole.toPath());
		File part = new File(AppPath.UPDATE + "part.zip");
		try (FileOutputStream out = new FileOutputStream(part.getPath() + ".temp")) {
			// Writes the first half of the file where the downloader keeps partial data. For a
			// 1000-byte file that is 500 bytes, and the rest must be fetched and appended so the
			// result matches byte for byte.
			out.write(expected, 0, expected.length / 2);
		}
		assertTrue(new FileDownloader().download(part.getPath(), server.baseUrl() + "/files/SesameCity.zip"));
		assertTrue(Arrays.equals(expected, Files.readAllBytes(part.toPath())));

		// A file missing on the server makes download return false.
		assertFalse(new FileDownloader().download(AppPath.UPDATE + "none.zip", server.baseUrl() + "/files/none.zip"));
	}

	@Test
	public void downloadedApkIsOfferedAtStartUntilItsVersionIsTheRunningOne() throws Exception {
		File apk = new File(AppPath.UPDATE + "SesameCity.apk");
		apk.getParentFile().mkdirs();
		// Any file at this path triggers the offer at start; its content is not read before the
		// dialog.
		Files.write(apk.toPath(), "stand-in".getBytes());
		AppStart.start();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到更新已下载完成但未安装，是否开始安装？", messageOf(offer));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getData().getPath().endsWith("Update/SesameCity.apk"));

		// the package built from this project's manifest carries the running version
		Files.copy(Paths.get("target/resources.ap_"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		AppStart.start();
		// With the running version, start deletes the file instead of offering it.
		assertFalse(apk.exists());
	}

	@Test
	public void laterAndCancelCloseTheOffer() throws Exception {
		// An empty VersionInfo is enough to show the offer dialog.
		Intent offer = new Intent().putExtra("apkUpdateItem", new VersionInfo());
		ApkUpdateActivity later = Robolectric.buildActivity(ApkUpdateActivity.class, offer).setup().get();
		// The negative button and a cancel both finish the activity; finishing may be posted, so
		// each case waits for it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleUntil(later::isFinishing);
		assertTrue(later.isFinishing());
		ApkUpdateActivity cancelled = Robolectric.buildActivity(ApkUpdateActivity.class, offer).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idleUntil(cancelled::isFinishing);
		assertTrue(cancelled.isFinishing());
	}
}
