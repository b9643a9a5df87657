/*
 * File helpers for copying an asset to disk, emptying a directory and streaming bytes.
 * copyAssetFile builds on copy and close, and both of its streams are closed in finally whether or
 * not the copy worked.
 */
package cn.com.talreria.carpool;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

	/**
	 * 复制assets中的文件到指定路径, 需要时创建上级目录
	 */
	public static boolean copyAssetFile(AssetManager assets, String assetName, String destPath) {
		File dest = new File(destPath);
		// The mkdirs result is ignored; a missing parent surfaces as an IOException from
		// FileOutputStream instead.
		dest.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assets.open(assetName);
			out = new FileOutputStream(dest);
			copy(in, out);
			return true;
		} catch (IOException e) {
			Log.e("[FileUtils]", "copy " + assetName + " failed", e);
			// The partly written file is removed, so a failure leaves no truncated copy behind.
			dest.delete();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 删除目录中的文件, 保留目录本身
	 */
	public static void clearDirectory(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Subdirectories are emptied first, because File.delete fails on a directory
					// that still has entries.
					clearDirectory(f.getPath());
				}
				f.delete();
			}
		}
	}

	static void close(Closeable stream) {
		if (stream != null) {
			try {
				// Close errors are swallowed so that cleanup in a finally block never throws.
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// Copies until read returns -1 at end of stream; the output is neither flushed nor closed
		// here.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
