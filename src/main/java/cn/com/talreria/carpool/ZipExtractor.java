/*
 * Unpacks every zip entry into a directory, creating folders as needed, and reports the outcome as
 * a boolean after logging any IOException.
 */
package cn.com.talreria.carpool;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压升级包
 */
public final class ZipExtractor {

	/**
	 * 解压zip文件的全部内容到目标目录
	 */
	public static boolean unzip(String zipPath, String destDir) {
		ZipInputStream zip = null;
		try {
			zip = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Parents are created for files too, since an archive may list a file without
					// a preceding directory entry.
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						// ZipInputStream reads stop at the end of the current entry, so each file
						// receives only its own bytes.
						FileUtils.copy(zip, out);
					} finally {
						// Only the output is closed per entry; the zip stream stays open for the
						// next getNextEntry.
						out.close();
					}
				}
			}
			return true;
		} catch (IOException e) {
			Log.e("[ZipExtractor]", "unzip " + zipPath + " failed", e);
			return false;
		} finally {
			FileUtils.close(zip);
		}
	}
}
