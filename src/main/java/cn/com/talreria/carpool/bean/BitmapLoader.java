/*
 * Loads one user's avatar thumbnail on the calling thread, using a fresh HeadImageLoader per call
 * whose size is taken from the size string, such as "180".
 */
package cn.com.talreria.carpool.bean;

import android.graphics.Bitmap;

import cn.com.talreria.carpool.HeadImageLoader;
import cn.com.talreria.carpool.ParseUtils;

/**
 * 加载用户头像: 先读缓存文件, 没有时下载. 在调用线程中执行
 */
public final class BitmapLoader {

	public Bitmap loadAvatar(String uid, String size) {
		HeadImageLoader loader = new HeadImageLoader(null);
		loader.size = ParseUtils.parseIntOr(size, loader.size);
		return loader.loadThumbnail(uid);
	}
}
