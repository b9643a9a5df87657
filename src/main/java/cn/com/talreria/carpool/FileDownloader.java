/*
 * Downloads a URL to a local file with resume support, writing bytes into a sibling file ending in
 * ".temp". The temp file is renamed to the target path only when its length equals the
 * server-reported size. That size comes from two separate requests: a GET that must answer 200,
 * then a connection that reads Content-Length, and a size of zero or less aborts. A partial temp
 * file left by an earlier call is continued with a byte range request instead of starting over.
 * Errors are logged and reported as false.
 */
package cn.com.talreria.carpool;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载工具类
 */
public final class FileDownloader {
	private DownloadListener listener;
	
	/**
	 * 下载文件
	 * @param toPath	本地保存路径
	 * @param urlAddr	服务器路径
	 * @return 是否下载成功
	 */
	public final boolean download(String toPath, String urlAddr) {
		boolean result = false;
		
		String tempPath = toPath + ".temp";
		File file = new File(toPath);
		File tempFile = new File(tempPath);
		// 下载完成的文件直接删除
		if (file.exists()) {
			// An existing finished file is removed so it is fetched again; this branch creates no
			// temp file, so current comes from any temp file left behind.
			file.delete();
		} else {
			if(!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!tempFile.exists()) {
				try {
					tempFile.createNewFile();
				} catch (IOException e) {
					Log.e("[Downloader]", "创建缓存文件[" + tempPath + "]", e);
				}
			}
		}

		// A missing temp file has length 0, so the download starts from the beginning.
		long current = tempFile.length();
		
		InputStream is = null;
		RandomAccessFile os = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlAddr);
			// 获取下载文件大小
			long totalSize = getFileSize(url);
			if (totalSize <= 0) {
				// Returning here still runs the finally block, which finds nothing open.
				return false;
			}

			// 当前文件已经下载完毕
			if (current > totalSize) {
				// A temp file longer than the server's file cannot be a prefix of it, so the
				// download restarts at 0.
				current = 0;
			} else if (current >= totalSize) {
				result = true;
			}
			
			// 开始下载
			if (!result) {
				connection = (HttpURLConnection) url.openConnection();
				// For a 4096 byte temp file of a 10000 byte file this asks for bytes=4096-, and
				// the remaining 5904 bytes are appended.
				connection.setRequestProperty("RANGE", "bytes=" + current + "-");
				Log.d("[Downloader]", "下载[" + urlAddr + "]:" + current + "-" + totalSize);
				// 设置连接超时为60秒
				connection.setConnectTimeout(60 * 1000);
				// 设置读取数据超时为60秒
				connection.setReadTimeout(60 * 1000);
				connection.setDoOutput(false);
				is = connection.getInputStream();
				os = new RandomAccessFile(tempPath, "rw");
				// Truncates to the resume point, which matters when current was reset to 0 for an
				// oversized temp file.
				os.setLength(current);
				os.seek(current);
				int len = -1;
				byte[] data = new byte[1024 * 8];
				while ((len = is.read(data)) != -1) {
					os.write(data, 0, len);
				}
				// Success depends only on the final length; a short or interrupted stream leaves
				// the partial temp file for the next call to resume.
				result = (totalSize == tempFile.length());
				Log.d("[Downloader]", "[" + urlAddr + "]下载至[" + tempPath + "]: " + tempFile.length() + "/" + totalSize);
			}
			
			// 下载完成
			if (result) {
				// Also reached when the temp file was already complete, with no network read.
				tempFile.renameTo(file);
			} 

		} catch (Exception e) {
			result = false;
			Log.e("[Downloader]", "下载失败", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	 /**
	 * 获取文件大小
	 * @param url	文件URL
	 * @return		文件总大小
	 */
	private static long getFileSize(URL url) {
		long fileSize = -1;
		if (urlExists(url.toString())) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Only the response header is used; the body is never read before the connection
				// is closed.
				fileSize = ParseUtils.parseLongOr(conn.getHeaderField("Content-Length"));
				conn.disconnect();
			} catch (Exception e) {
				Log.e("[Downloader]", "获取文件["+ url.getPath() + "]大小失败", e);
			}
		}
		return fileSize;
	}
	/**
	 * 检查指定URL的文件是否存在
	 * @param url	url对象
	 * @return		true:存在  false:不存在
	 */
	private static boolean urlExists(String url) {
		boolean exists = false;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet getMethod = new HttpGet(url);
        try {
        	HttpResponse response = httpClient.execute(getMethod);
        	// Only status 200 counts as existing; any exception counts as missing.
        	exists = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		} catch (Exception e) {
			Log.e("[Downloader]", "文件["+ url + "]不存在。");
		} finally {
			// Shutting down the connection manager releases the GET's connection, whose body is
			// never read.
			httpClient.getConnectionManager().shutdown();
		}
        return exists;
	}
}
