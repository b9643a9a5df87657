/*
 * Handles the dialog's start button by launching UpdateDownloadThread, finishing the owning
 * activity at once, and showing a toast saying the download runs in the background.
 */
package cn.com.talreria.carpool.update;

import android.content.DialogInterface;

import cn.com.talreria.carpool.activity.SesameApp;

final class StartUpdateListener implements
		DialogInterface.OnClickListener {

	final ApkUpdateActivity owner;

	StartUpdateListener(ApkUpdateActivity owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {

		new UpdateDownloadThread(this).start();

		owner.finish();

		SesameApp
				.showToast("系统将在后台下载更新，下载完成后会弹出安装对话框，现在您可继续使用本应用。");
	}
}
