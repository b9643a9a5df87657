/*
 * Downloads and applies one update described by a VersionInfo, and reports each outcome as a
 * broadcast of one Intent carrying "name" and an int "size" status. update saves the file under
 * AppPath.UPDATE and unzips it if needed. It then branches on getType(): "file" content ends up
 * under AppPath.ROOT, "apk" goes to installApk, which hands the file to a viewer through openFile,
 * and "sql" is run by DbManager. VersionLocalDao.saveVersion is reached only on paths that have
 * got past their failure checks.
 */
package cn.com.talreria.carpool.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import cn.com.talreria.carpool.AppPath;
import cn.com.talreria.carpool.DbManager;
import cn.com.talreria.carpool.FileDownloader;
import cn.com.talreria.carpool.VersionLocalDao;
import cn.com.talreria.carpool.ZipExtractor;
import cn.com.talreria.carpool.bean.VersionInfo;

import java.io.File;

public final class Updater {

	private Context context;
	/**
	 * The same Intent is reused for every broadcast of this instance; each send overwrites the
	 * "size" extra.
	 */
	private Intent intent;

	public Updater(Context context) {
		this.context = context;

		intent = new Intent("cn.com.talreria.carpool.services.UpdateService.updating");
	}

	/**
	 * Last URL segment, set in update and reused to derive the apk and sql names. For example,
	 * ".../x/app_2.zip" gives "app_2.zip".
	 */
	private String fileName;

	public final boolean update(VersionInfo versionInfo) {
		intent.putExtra("name", versionInfo.getName());

		fileName = versionInfo.getUrl().substring(
				versionInfo.getUrl().lastIndexOf(File.separator) + 1);
		String filePath = AppPath.UPDATE.toString() + fileName;
		String url = versionInfo.getUrl();
		// A failed download sends size -1 and stops before anything is extracted or saved.
		if (!new FileDownloader().download(filePath, url)) {
			intent.putExtra("size", -1);
			context.sendBroadcast(intent);
			return false;
		}

		if (fileName.endsWith(".zip")) {
			String zipDir;
			// A "file" archive is extracted into ROOT; other types go into UPDATE, where the apk
			// and sql steps look for the extracted file.
			if ("file".equalsIgnoreCase(versionInfo.getType())) {
				zipDir = AppPath.ROOT.toString();
			} else {
				zipDir = AppPath.UPDATE.toString();
			}
			if (!ZipExtractor.unzip(filePath, zipDir)) {
				intent.putExtra("size", -2);
				context.sendBroadcast(intent);
				return false;
			}
			// The version is recorded and the archive deleted before the type branches below run.
			VersionLocalDao.saveVersion(versionInfo);
			new File(filePath).delete();

			// 如果是文件则保存后无需执行后续安装命令
			if ("file".equalsIgnoreCase(versionInfo.getType())) {
				intent.putExtra("size", -9);
				context.sendBroadcast(intent);

				return true;
			}
		} else if ("file".equalsIgnoreCase(versionInfo.getType())) {
			File oldFile = new File(AppPath.ROOT
					.toString() + fileName);
			if (oldFile.exists()) {
				oldFile.delete();
			}
			if (new File(filePath).renameTo(oldFile)) {
				VersionLocalDao.saveVersion(versionInfo);
				intent.putExtra("size", -9);
				context.sendBroadcast(intent);

				return true;
			} else {
				intent.putExtra("size", -3);
				context.sendBroadcast(intent);

				return false;
			}
		}

		if ("apk".equalsIgnoreCase(versionInfo.getType())) {
			// The extension is swapped while the base name is kept. "app_2.zip" becomes "app_2." +
			// "apk", so an archive must contain an apk with the same base name, and a plain
			// "app.apk" keeps its name.
			String apkFilePath = AppPath.UPDATE
					+ this.fileName.substring(
							0,
							this.fileName.lastIndexOf(".") + 1) + "apk";
			return installApk(versionInfo, apkFilePath);
		} else if ("sql".equalsIgnoreCase(versionInfo.getType())) {
			// Derived the same way as the apk path. The script is deleted and the version saved
			// only when runUpdateScript reports success; otherwise size -3 is sent.
			String sqlFilePath = AppPath.UPDATE.toString()
					+ fileName.substring(
							0,
							fileName.lastIndexOf(".") + 1) + "sql";
			if (DbManager.runUpdateScript(sqlFilePath)) {
				VersionLocalDao.saveVersion(versionInfo);
				new File(sqlFilePath).delete();

				intent.putExtra("size", -9);
				context.sendBroadcast(intent);

				return true;
			} else {
				intent.putExtra("size", -3);
				context.sendBroadcast(intent);

				return false;
			}
		}

		// Types other than file, apk and sql end here with true and no broadcast. A zip of such a
		// type has still been extracted and its version saved.
		return true;
	}

	private boolean installApk(VersionInfo versionInfo, String filePath) {
		boolean success = false;

		try {
			File apkFile = new File(filePath);
			// The version is saved before the installer is launched. A missing file sends size -3,
			// and any exception from saving or launching sends size -4 instead of -9.
			if (apkFile.exists()) {
				VersionLocalDao.saveVersion(versionInfo);
				openFile(context, apkFile);

				intent.putExtra("size", -9);
				context.sendBroadcast(intent);

				success = true;
			} else {
				intent.putExtra("size", -3);
				context.sendBroadcast(intent);
			}
		} catch (Exception ex) {
			Log.e("[Updater]", "安装apk失败：", ex);

			intent.putExtra("size", -4);
			context.sendBroadcast(intent);
		}

		return success;
	}

	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not a running
		// Activity. The MIME type is looked up from the file's extension.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(
						MimeTypeMap.getFileExtensionFromUrl(file.getPath())));
		context.startActivity(intent);
	}

	public static String getApkVersion(Context context) {
		// Returns the installed package's versionName, or "" when the lookup throws
		// NameNotFoundException.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e("[Updater]", "getApkVersion", ex);
		}
		return versionName;
	}
}
