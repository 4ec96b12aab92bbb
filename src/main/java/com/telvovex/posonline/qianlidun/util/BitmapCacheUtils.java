/*
 * Loads images into ImageViews through three levels: an LRU memory cache, files in the app cache
 * directory named after the last URL segment, and finally an HTTP GET on a pool of six threads. A
 * network result is written to both caches and then posted to the UI thread. mIv_urls records the
 * latest URL asked for each view, so a late download does not overwrite a view that has since been
 * given another URL.
 */
package com.telvovex.posonline.qianlidun.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCacheUtils {

	private Activity mContext;

	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private HashMap<ImageView, String> mIv_urls = new HashMap<ImageView, String>();

	public BitmapCacheUtils(Activity context) {

		mContext = context;

		// 计算出手机剩余内存的三分之一
		long freeMemery = Runtime.getRuntime().freeMemory();
		// freeMemory reports free bytes in the current heap, so the cap depends on heap state at
		// construction; for example, 24 MB free gives an 8 MB cache.
		int maxSize = (int) (freeMemery / 3);
		mLruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			// 返回图片虚拟内存大小
			protected int sizeOf(String key, Bitmap value) {
				// Size is counted in bytes to match maxSize; a 100x100 ARGB_8888 bitmap has 400
				// row bytes, giving 40000.
				int row = value.getRowBytes();
				int height = value.getHeight();
				return row * height;
			}
		};

		mThreadPool = Executors.newFixedThreadPool(6);
	}

	public void display(final ImageView iv, String url) {

		// Recorded before any lookup, so a pending download for an older URL on this view is later
		// skipped.
		mIv_urls.put(iv, url);
		// 1.内存缓存, 减轻服务器压力, 流量, 速度快
		Bitmap bitmap = mLruCache.get(url);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			return;

		}
		// 2.本地缓存
		bitmap = getBitmapFromLoacl(url);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			writeBitmapToMemery(url, bitmap);
			return;
		}

		// 3.网络缓存
		getBitmapFromNet(iv, url);

	}

	/**
	 * Only a 200 response is used; any other code leaves the view unchanged. The 7000 ms limit
	 * applies to connecting only. If the decoded bitmap is null, LruCache.put throws and the catch
	 * below swallows it.
	 */
	private void getBitmapFromNet(final ImageView iv, final String url) {
		mThreadPool.submit(new Runnable() {
			public void run() {
				try {
					URL mUrl = new URL(url);
					HttpURLConnection con = (HttpURLConnection) mUrl
							.openConnection();
					con.setConnectTimeout(7000);
					con.setRequestMethod("GET");
					int responseCode = con.getResponseCode();
					if (responseCode == 200) {
						InputStream stream = con.getInputStream();
						// 将流转成bitmap
						final Bitmap bitmap = ImageUtil.getStreamImage(stream);
						// 内存缓存图片
						writeBitmapToMemery(url, bitmap);
						// 本地缓存
						writeBitmapToLocal(url, bitmap);
						// 显示图片
						mContext.runOnUiThread(new Runnable() {
							public void run() {
								if (mIv_urls.get(iv).equals(url)) {
									iv.setImageBitmap(bitmap);
								}

							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * decodeFile returns null when the file is missing or unreadable, which makes display fall
	 * through to the network. URLs that share a last segment share one file.
	 */
	private Bitmap getBitmapFromLoacl(String url) {
		File file = new File(mContext.getCacheDir(), url.substring(url
				.lastIndexOf('/') + 1));
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		return bitmap;

	}

	/**
	 * Always saves as JPEG at quality 100 whatever the source format, overwriting any file of the
	 * same name.
	 */
	protected void writeBitmapToLocal(String url, Bitmap bitmap) {
		// 创建文件, 以url最后一段作为名字
		File file = new File(mContext.getCacheDir(), url.substring(url
				.lastIndexOf('/') + 1));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void writeBitmapToMemery(String url, Bitmap bitmap) {
		mLruCache.put(url, bitmap);
	}

}
