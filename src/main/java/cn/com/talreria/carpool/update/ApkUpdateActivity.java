/*
 * Shows an update prompt for the VersionInfo passed in the launching Intent under "apkUpdateItem".
 * onCreate inflates the update_newapk layout into updateView and fills its text fields from that
 * object, then asks for dialog 1. onCreateDialog builds that dialog around updateView and gives
 * each button or cancel handler a reference to this activity. SesameApp.apkUpdateDisabled is true
 * from the end of onCreate until onDestroy, so it marks the lifetime of this screen.
 */
package cn.com.talreria.carpool.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.activity.SesameApp;
import cn.com.talreria.carpool.bean.VersionInfo;

import com.umeng.analytics.MobclickAgent;

public class ApkUpdateActivity extends Activity {

	private View updateView;

	private TextView updateDescText;
	private TextView downloadCountText;
	private TextView sizeText;
	private TextView versionText;
	private TextView apkInfoText;

	/**
	 * Package-private so UpdateDownloadThread can read it through StartUpdateListener.owner; it
	 * stays null when the extra is absent or the cast throws.
	 */
	VersionInfo updateInfo;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// When the extra is missing or any step below throws, the exception is only logged and the
		// dialog is still requested, with updateView unset or partly filled.
		if (intent != null && intent.hasExtra("apkUpdateItem")) {
			try {
				updateInfo = (VersionInfo) intent
						.getSerializableExtra("apkUpdateItem");

				updateView = LayoutInflater.from(this).inflate(
						R.layout.update_newapk, null, false);

				downloadCountText = (TextView) updateView
						.findViewById(R.id.update_newapk_tvtip1);
				sizeText = (TextView) updateView
						.findViewById(R.id.update_newapk_tvtip2);
				versionText = (TextView) updateView
						.findViewById(R.id.update_newapk_tvtip3);
				apkInfoText = (TextView) updateView
						.findViewById(R.id.update_newapk_tvApkInfo);
				updateDescText = (TextView) updateView
						.findViewById(R.id.update_newapk_tvUpdateDesc);

				downloadCountText.setText("下载次数：" + updateInfo.getAmount());
				sizeText.setText("更新大小：" + updateInfo.getSize());
				versionText.setText("程序版本：" + updateInfo.getVersion());
				apkInfoText.setText(updateInfo.getInfo());

				updateDescText.setText("更新说明：" + updateInfo.getUpdateDesc());
			} catch (Exception ex) {
				Log.e("[ApkUpdateActivity]", "onCreate: " + ex.getMessage(), ex);
			}
		}

		// showDialog(1) is routed to onCreateDialog(1); the flag is set after the request and
		// cleared in onDestroy.
		showDialog(1);
		SesameApp.apkUpdateDisabled = true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only id 1 yields a dialog; any other id returns null.
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("检测到程序更新").setView(updateView)
					.setPositiveButton("开始更新", new StartUpdateListener(this))
					.setNegativeButton("下次更新", new LaterClickListener(this))
					.setOnCancelListener(new CancelListener(this)).create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session hooks; each onResume call is paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Cleared before super.onDestroy, however the activity ends: start, later, or cancel.
		SesameApp.apkUpdateDisabled = false;
		super.onDestroy();
	}
}
