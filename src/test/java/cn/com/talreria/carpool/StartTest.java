/*
 * Launches the app and checks three things: the main screen's current tab page is the map, the
 * expected toast appears on start, and the database file exists with its five named tables.
 */
package cn.com.talreria.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.talreria.carpool.activity.MainActivity;
import cn.com.talreria.carpool.map.SesameMapActivity;

public class StartTest extends AppTest {

	@Test
	public void launcherReachesMainScreenWithMapTabAndDatabase() throws Exception {
		// AppStart.start returns the main activity once launched, and its local activity manager
		// holds the page shown first.
		MainActivity main = AppStart.start();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SesameMapActivity);
		// the map key is refused, and the map runs on
		assertTrue(ShadowToast.showedToast("\u8BF7\u8F93\u5165\u6B63\u786E\u7684\u6388\u6743Key\uFF01"));
		assertTrue(new File(AppPath.DB.toString()).exists());
		// sqlite_master has one row per schema object, so a count of 5 means every named table
		// exists. The try block closes the cursor.
		try (Cursor c = DbManager.getDatabase().rawQuery("select count(*) from sqlite_master where name in ('SysConfig','CarPool','Route','Point','Versions')", null)) {
			c.moveToFirst();
			assertEquals(5, c.getInt(0));
		}
	}
}
