/*
 * Background task that loads a user's avatar bitmap from a local cache file, downloading the file
 * first when it is missing. It then sets the bitmap on the given ImageView in onPostExecute, which
 * AsyncTask runs on the UI thread.
 */
package cn.com.talreria.carpool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

public final class HeadImageLoader extends AsyncTask {
	ImageView imageView; // 要显示图片的视图
	public int size = 50; // 头像大小
	
	public HeadImageLoader(ImageView imageView) {
		this.imageView = imageView;
		// Instances built through this constructor use 180 instead of the field default of 50, so
		// their cache files end in _180.
		this.size = 180;
	}
	@Override
	protected final Object doInBackground(Object... params) {
		// String.valueOf turns the first execute argument into the uid; a null argument becomes
		// "null".
		return  loadThumbnail(String.valueOf(params[0]));
	}

	@Override
	protected final void onPostExecute(Object result) {
    	Bitmap bitmap = (Bitmap) result;
    	if (bitmap != null && this.imageView != null) {
			this.imageView.setImageBitmap(bitmap);
    	}
	}

	public Bitmap loadThumbnail(String uid) {
		try {
			// The cache name is the uid plus "_" plus the size, so each size gets its
			// own file.
			String imageFile = AppPath.TEMPHEADIMG + uid + "_" + size;
			File file = new File(imageFile);
			if (!file.exists()) {
				// 下载
				FileDownloader fileDownloader = new FileDownloader();
				fileDownloader.download(imageFile, AppConfig.buildAvatarUrl(uid, size));
			}
			// Checked again so that a download which produced no file yields null instead of a
			// decode attempt.
			if (file.exists()) {
				return BitmapFactory.decodeFile(imageFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
