/*
 * Works as a launch screen that prepares local storage and then hands over to MainActivity. It
 * creates the root folder, copies the bundled database and update script from assets when they are
 * absent, runs the script once, and empties the cached head-image folder. It then starts
 * MainActivity with four parallel tab arrays, adds IntroduceActivity on first use, and finishes
 * itself.
 */
package cn.com.talreria.carpool.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.AppPath;
import cn.com.talreria.carpool.DbManager;
import cn.com.talreria.carpool.FileUtils;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.activity.MainActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class WelcomeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);

		AppConfig.initDisplay(this.getWindowManager().getDefaultDisplay());

		File rootDir = new File(AppPath.ROOT.toString());
		if (!rootDir.exists())// 检测根目录是否存在
		{
			rootDir.mkdirs();
		}
		File dbFile = new File(AppPath.DB.toString());
		// Copied only when absent, so an existing database is never overwritten.
		if (!dbFile.exists())// 检测数据库是否存在
		{

			FileUtils.copyAssetFile(getAssets(), "SesameDB.db",
					AppPath.DB.toString());
		}
		if (!new File(AppPath.ROOT.toString() + ".nomedia").exists()) {
			new File(AppPath.ROOT.toString() + ".nomedia").mkdirs();
		}
		File sqlFile = new File(AppPath.SQL.toString());
		if (!sqlFile.exists()) {
			if (FileUtils.copyAssetFile(getAssets(), "UpdateSql.sql",
					AppPath.SQL.toString()))
			{
				// A failed script is deleted so that the next launch copies and runs it again; a
				// successful script stays and is not run again.
				if (!DbManager.runUpdateScript(AppPath.SQL.toString()))// 如果脚本执行失败
				{
					new File(AppPath.SQL.toString()).delete();// 删除脚本
				}
			}
		}
		File tempheadDir = new File(AppPath.TEMPHEADIMG.toString());// 检测用户头像目录是否存在
		if (!tempheadDir.exists()) {
			tempheadDir.mkdirs();
		} else
		// 存在就要清空里面缓存的文件
		{
			// Cached images already in the folder are cleared on every launch.
			FileUtils.clearDirectory(AppPath.TEMPHEADIMG.toString());

		}

		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("title", "");
		intent.putExtra("pageNum", 4);
		intent.putExtra("pageNames", new String[] { "地图", "历史记录", "消息", "设置" });
		// Two drawables per tab, normal then selected, in the same order as pageNames and
		// classNames: 4 tabs give 8 entries.
		intent.putExtra(
				"btnImgs",
				new int[] { R.drawable.tab_map_normal,
						R.drawable.tab_map_selected,
						R.drawable.tab_history_normal,
						R.drawable.tab_history_selected,
						R.drawable.tab_msg_normal, R.drawable.tab_msg_selected,
						R.drawable.tab_set_normal, R.drawable.tab_set_selected });
		intent.putExtra("classNames", new String[] {
				".map.SesameMapActivity", ".activity.HistoryActivity",
				".activity.NewsListActivity", ".activity.SetUserInfoActivity" });
		startActivity(intent);
		// 首次使用时在主画面之上打开介绍页
		if (AppConfig.firstUse) {
			startActivity(new Intent(this, IntroduceActivity.class));
			AppConfig.firstUse = false;
			AppConfig.saveSysConfig("isFirstUse", "false");
		}
		// Finishing keeps this screen out of the back stack.
		finish();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
